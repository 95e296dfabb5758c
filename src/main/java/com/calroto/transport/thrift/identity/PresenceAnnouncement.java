/*
 * Holds a Thrift struct of three required fields and moves it to and from Thrift protocols. The
 * fields are a nested presence struct, a binary receiver id and a string receiver provider id.
 * read and write look up the protocol's scheme class in a static map and delegate to one of two
 * schemes. The standard scheme tags each field with its id and type and skips unknown fields,
 * while the tuple scheme writes the three values back to back with no tags. A null field counts as
 * unset, and validate rejects any unset field; it runs after every standard read and before every
 * standard write. Java serialization goes through the compact protocol, and equality and ordering
 * compare fields in id order.
 */
package com.calroto.transport.thrift.identity;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;

/**
 * A PresenceAnnouncement carries a presence update addressed to a receiving user.
 */
public class PresenceAnnouncement implements Serializable, Cloneable, Comparable, org.apache.thrift.TBase {
  private static final TStruct STRUCT_DESC = new TStruct("PresenceAnnouncement");
  /**
   * The standard scheme writes each descriptor's id and wire type before the value, and its reader
   * dispatches on that id and type.
   */
  private static final org.apache.thrift.protocol.TField PRESENCE_FIELD_DESC = new org.apache.thrift.protocol.TField("presence", TType.STRUCT, (short)1);
  private static final org.apache.thrift.protocol.TField RECEIVER_USER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("receiver_user_id", TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField RECEIVER_PROVIDER_USER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("receiver_provider_user_id", TType.STRING, (short)3);

  /**
   * Keyed by the scheme class a protocol reports from getScheme(). It is filled once in the static
   * block below and only read afterwards, and each read or write gets a fresh scheme object from
   * the matching factory.
   */
  private static final Map<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory> schemes = new HashMap<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory>();
  static {
    schemes.put(org.apache.thrift.scheme.StandardScheme.class, new PresenceAnnouncementStandardSchemeFactory());
    schemes.put(org.apache.thrift.scheme.TupleScheme.class, new PresenceAnnouncementTupleSchemeFactory());
  }

  /**
   * Null means unset for all three fields and there are no separate isset bits, so the
   * setXIsSet(true) methods have nothing to record.
   */
  public PresenceBatchWrapper presence; // required
  /**
   * Kept as a ByteBuffer, so equality uses ByteBuffer.equals, which compares the remaining bytes
   * from position to limit rather than the whole backing array.
   */
  public ByteBuffer receiverUserId; // required
  public String receiverProviderUserId; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  // TBase access by field id, as libthrift's generic code uses it
  @Override
  public _Fields fieldForId(int fieldId) {
    // Maps a wire id to its constant, giving null for any id other than 1, 2 or 3.
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
    // Derived from the value, so a field counts as set exactly when it is non-null; a TFieldIdEnum
    // that is not a _Fields fails at the cast in getFieldValue.
    return getFieldValue(field) != null;
  }

  @Override
  public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
    switch ((_Fields) field) {
      case PRESENCE:
        return presence;
      case RECEIVER_USER_ID:
        return receiverUserId;
      case RECEIVER_PROVIDER_USER_ID:
        return receiverProviderUserId;
    }
    throw new IllegalArgumentException("Unknown field " + field);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
    // The cast of value matches the field's declared type, so a value of another type throws
    // ClassCastException, and passing null clears the field.
    switch ((_Fields) field) {
      case PRESENCE:
        presence = (PresenceBatchWrapper) value;
        break;
      case RECEIVER_USER_ID:
        receiverUserId = (ByteBuffer) value;
        break;
      case RECEIVER_PROVIDER_USER_ID:
        receiverProviderUserId = (String) value;
        break;
    }
  }

  @Override
  public PresenceAnnouncement deepCopy() {
    PresenceAnnouncement copy = new PresenceAnnouncement();
    // presence is rebuilt through the PresenceBatchWrapper constructor that takes an existing
    // instance. The id bytes go into a new buffer via TBaseHelper.copyBinary, so changes to the
    // copy's buffer leave this one alone. The String is shared, since Java strings are immutable.
    copy.presence = presence == null ? null : new PresenceBatchWrapper(presence);
    copy.receiverUserId = receiverUserId == null ? null : org.apache.thrift.TBaseHelper.copyBinary(receiverUserId);
    copy.receiverProviderUserId = receiverProviderUserId;
    return copy;
  }

  @Override
  public void clear() {
    presence = null;
    receiverUserId = null;
    receiverProviderUserId = null;
  }

  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    PRESENCE((short)1, "presence"),
    RECEIVER_USER_ID((short)2, "receiver_user_id"),
    RECEIVER_PROVIDER_USER_ID((short)3, "receiver_provider_user_id");

    /**
     * Keyed by wire names such as receiver_user_id, not Java field names, so
     * findByName("receiverUserId") returns null.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches thriftId, or null if its not found.
     */
    public static _Fields findByThriftId(int thriftId) {
      switch(thriftId) {
        case 1: // PRESENCE
          return PRESENCE;
        case 2: // RECEIVER_USER_ID
          return RECEIVER_USER_ID;
        case 3: // RECEIVER_PROVIDER_USER_ID
          return RECEIVER_PROVIDER_USER_ID;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches thriftId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int thriftId) {
      // Example: id 4 gives null from findByThriftId, and then this throws
      // IllegalArgumentException with the message Field 4 doesn't exist!
      _Fields fields = findByThriftId(thriftId);
      if (fields == null) throw new IllegalArgumentException("Field " + thriftId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short thriftId;
    private final String fieldName;

    _Fields(short thriftId, String fieldName) {
      this.thriftId = thriftId;
      this.fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return thriftId;
    }

    public String getFieldName() {
      return fieldName;
    }
  }

  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metadataMap;
  static {
    // EnumMap keeps its entries in declaration order, which matches id order 1, 2, 3.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.PRESENCE, new org.apache.thrift.meta_data.FieldMetaData("presence", TFieldRequirementType.REQUIRED,
        new StructMetaData(TType.STRUCT, PresenceBatchWrapper.class)));
    // The metadata tags this field with the typedef name UUID, while its wire type stays STRING.
    tmpMap.put(_Fields.RECEIVER_USER_ID, new org.apache.thrift.meta_data.FieldMetaData("receiver_user_id", TFieldRequirementType.REQUIRED,
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING, "UUID")));
    tmpMap.put(_Fields.RECEIVER_PROVIDER_USER_ID, new org.apache.thrift.meta_data.FieldMetaData("receiver_provider_user_id", TFieldRequirementType.REQUIRED,
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));
    metadataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the unmodifiable map in FieldMetaData's global registry under this class, where
    // generic Thrift code can look up the field layout.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(PresenceAnnouncement.class, metadataMap);
  }

  /** Returns true if field presence is set (has been assigned a value) and false otherwise */
  public boolean isSetPresence() {
    return this.presence != null;
  }

  /**
   * Passing false clears the field, and true does nothing, because only a non-null value makes a
   * field set.
   */
  public void setPresenceIsSet(boolean value) {
    if (!value) {
      this.presence = null;
    }
  }

  /** Returns true if field receiverUserId is set (has been assigned a value) and false otherwise */
  public boolean isSetReceiverUserId() {
    return this.receiverUserId != null;
  }

  public void setReceiverUserIdIsSet(boolean value) {
    if (!value) {
      this.receiverUserId = null;
    }
  }

  /** Returns true if field receiverProviderUserId is set (has been assigned a value) and false otherwise */
  public boolean isSetReceiverProviderUserId() {
    return this.receiverProviderUserId != null;
  }

  public void setReceiverProviderUserIdIsSet(boolean value) {
    if (!value) {
      this.receiverProviderUserId = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof PresenceAnnouncement)
      return this.isEqualTo((PresenceAnnouncement)that);
    return false;
  }

  public boolean isEqualTo(PresenceAnnouncement that) {
    if (that == null)
      return false;

    // Each field follows the same rule. Both unset matches, one set and one unset fails, and both
    // set compares the values with equals. The leading true && does not change the result.
    boolean this_present_presence = true && this.isSetPresence();
    boolean that_present_presence = true && that.isSetPresence();
    if (this_present_presence || that_present_presence) {
      if (!(this_present_presence && that_present_presence))
        return false;
      if (!this.presence.equals(that.presence))
        return false;
    }

    boolean this_present_receiverUserId = true && this.isSetReceiverUserId();
    boolean that_present_receiverUserId = true && that.isSetReceiverUserId();
    if (this_present_receiverUserId || that_present_receiverUserId) {
      if (!(this_present_receiverUserId && that_present_receiverUserId))
        return false;
      if (!this.receiverUserId.equals(that.receiverUserId))
        return false;
    }

    boolean this_present_receiverProviderUserId = true && this.isSetReceiverProviderUserId();
    boolean that_present_receiverProviderUserId = true && that.isSetReceiverProviderUserId();
    if (this_present_receiverProviderUserId || that_present_receiverProviderUserId) {
      if (!(this_present_receiverProviderUserId && that_present_receiverProviderUserId))
        return false;
      if (!this.receiverProviderUserId.equals(that.receiverProviderUserId))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public int compareTo(Object other) {
    // Casts without checking, so an argument of another type throws ClassCastException.
    return this.compareWith((PresenceAnnouncement) other);
  }

  public int compareWith(PresenceAnnouncement other) {
    // Against an instance of another class, the two class names decide the order before any field
    // is looked at; a null other throws NullPointerException at getClass().
    if (!PresenceAnnouncement.class.equals(other.getClass())) {
      return PresenceAnnouncement.class.getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Unset sorts before set. For example, if only this has presence,
    // Boolean.TRUE.compareTo(false) gives 1, so this sorts after. Values are compared only when
    // both are set, and the first nonzero result among fields 1, 2, 3 is returned.
    lastComparison = Boolean.valueOf(isSetPresence()).compareTo(other.isSetPresence());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPresence()) {
      lastComparison = TBaseHelper.compareTo(this.presence, other.presence);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetReceiverUserId()).compareTo(other.isSetReceiverUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetReceiverUserId()) {
      lastComparison = TBaseHelper.compareTo(this.receiverUserId, other.receiverUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetReceiverProviderUserId()).compareTo(other.isSetReceiverProviderUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetReceiverProviderUserId()) {
      lastComparison = TBaseHelper.compareTo(this.receiverProviderUserId, other.receiverProviderUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  @Override
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // The protocol's scheme class picks the StandardScheme or TupleScheme factory from schemes,
    // and the chosen scheme fills this instance in place.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  @Override
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // The binary id is appended with ByteBuffer.toString, which shows position, limit and capacity
    // rather than the bytes themselves.
    StringBuilder sb = new StringBuilder("PresenceAnnouncement(");
    sb.append("presence:");
    if (this.presence == null) {
      sb.append("null");
    } else {
      sb.append(this.presence);
    }
    sb.append(", ");
    sb.append("receiver_user_id:");
    if (this.receiverUserId == null) {
      sb.append("null");
    } else {
      sb.append(this.receiverUserId);
    }
    sb.append(", ");
    sb.append("receiver_provider_user_id:");
    if (this.receiverProviderUserId == null) {
      sb.append("null");
    } else {
      sb.append(this.receiverProviderUserId);
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks fields in id order and reports only the first missing one, with toString() in the
   * message so the partial struct shows up. Only after all three pass does presence validate its
   * own fields.
   */
  public void validate() throws org.apache.thrift.TException {
    if (presence == null) {
      throw new TProtocolException("Required field 'presence' was not present! Struct: " + toString());
    }
    if (receiverUserId == null) {
      throw new TProtocolException("Required field 'receiver_user_id' was not present! Struct: " + toString());
    }
    if (receiverProviderUserId == null) {
      throw new TProtocolException("Required field 'receiver_provider_user_id' was not present! Struct: " + toString());
    }
    // check for sub-struct validity
    if (presence != null) {
      presence.validate();
    }
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    // Java serialization writes only the Thrift compact encoding of the fields, so readObject must
    // decode with the same protocol. TException is wrapped in IOException to fit the serialization
    // method signatures.
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class PresenceAnnouncementStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    /**
     * Returns a new scheme object on every call; the scheme class holds no fields, so any instance
     * behaves the same.
     */
    public PresenceAnnouncementStandardScheme getScheme() {
      return new PresenceAnnouncementStandardScheme();
    }
  }

  private static class PresenceAnnouncementStandardScheme extends org.apache.thrift.scheme.StandardScheme {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol oprot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
      // Bridges libthrift's untyped TBase signature to the typed overload below by casting.
      write(oprot, (PresenceAnnouncement) struct);
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
      read(iprot, (PresenceAnnouncement) struct);
    }

    public void read(org.apache.thrift.protocol.TProtocol iprot, PresenceAnnouncement struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      // Fields may arrive in any order and may repeat, and a later copy of a field overwrites an
      // earlier one. Ids or wire types that don't match are skipped with TProtocolUtil.skip instead of failing,
      // so readers tolerate fields they don't know.
      while (true) {
        schemeField = iprot.readFieldBegin();
        // field type 0 marks the end of the struct
        if (schemeField.type == TType.STOP) {
          break;
        }
        switch (schemeField.id) {
          case 1: // PRESENCE
            if (schemeField.type == TType.STRUCT) {
              struct.presence = new PresenceBatchWrapper();
              struct.presence.read(iprot);
              // setPresenceIsSet(true) is a no-op here, because the assignment above already makes
              // the field set; the same holds for the other two fields.
              struct.setPresenceIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // RECEIVER_USER_ID
            if (schemeField.type == TType.STRING) {
              struct.receiverUserId = iprot.readBinary();
              struct.setReceiverUserIdIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // RECEIVER_PROVIDER_USER_ID
            if (schemeField.type == TType.STRING) {
              struct.receiverProviderUserId = iprot.readString();
              struct.setReceiverProviderUserIdIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Validation runs only after the stop marker, so a struct missing any of fields 1 to 3 fails
      // once the whole struct has been consumed, with the partial values in the message.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, PresenceAnnouncement struct) throws org.apache.thrift.TException {
      // Runs before writeStructBegin, so a struct with any unset field throws before any of its
      // bytes reach the protocol.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.presence != null) {
        oprot.writeFieldBegin(PRESENCE_FIELD_DESC);
        struct.presence.write(oprot);
        oprot.writeFieldEnd();
      }
      if (struct.receiverUserId != null) {
        oprot.writeFieldBegin(RECEIVER_USER_ID_FIELD_DESC);
        oprot.writeBinary(struct.receiverUserId);
        oprot.writeFieldEnd();
      }
      if (struct.receiverProviderUserId != null) {
        oprot.writeFieldBegin(RECEIVER_PROVIDER_USER_ID_FIELD_DESC);
        oprot.writeString(struct.receiverProviderUserId);
        oprot.writeFieldEnd();
      }
      // The stop marker ends the field list; the reader's loop breaks on it.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class PresenceAnnouncementTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public PresenceAnnouncementTupleScheme getScheme() {
      return new PresenceAnnouncementTupleScheme();
    }
  }

  private static class PresenceAnnouncementTupleScheme extends org.apache.thrift.scheme.TupleScheme<PresenceAnnouncement> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, PresenceAnnouncement struct) throws org.apache.thrift.TException {
      // The tuple form writes no field ids, types or set flags, only the three values in fixed
      // order 1, 2, 3. So all three must be set, and a null presence throws NullPointerException.
      // No validate call runs on this path, and the reader must use this same order.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      struct.presence.write(oprot);
      oprot.writeBinary(struct.receiverUserId);
      oprot.writeString(struct.receiverProviderUserId);
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, PresenceAnnouncement struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the three values in the writer's fixed order with no type checks or skipping, since
      // the tuple stream carries no tags to check against; validate is not called.
      struct.presence = new PresenceBatchWrapper();
      struct.presence.read(iprot);
      struct.setPresenceIsSet(true);
      struct.receiverUserId = iprot.readBinary();
      struct.setReceiverUserIdIsSet(true);
      struct.receiverProviderUserId = iprot.readString();
      struct.setReceiverProviderUserIdIsSet(true);
    }
  }

}
