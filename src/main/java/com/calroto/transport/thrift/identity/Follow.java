/*
 * Holds one follow relation as a Thrift struct with four fields: two required (follower_user_id as
 * binary, followed_provider_user_id as string) and two optional (followed_user_id as binary,
 * follower_provider_user_id as string), where a null field counts as unset. read() and write()
 * pick a scheme factory by the protocol's scheme class and delegate to one of two encoders. The
 * standard scheme writes tagged fields with ids 1 to 4 and skips unknown ones. The tuple scheme
 * writes the required fields by position, then a two-bit mask for the optional ones. Java
 * serialization is routed through the same read/write path over a compact protocol, and the nested
 * _Fields enum lets generic library code get and set fields by id or name.
 */
package com.calroto.transport.thrift.identity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;

public class Follow implements Serializable, Cloneable, Comparable, org.apache.thrift.TBase {
  /**
   * Struct name passed to writeStructBegin by the standard scheme.
   */
  private static final TStruct STRUCT_DESC = new TStruct("Follow");

  /**
   * Each descriptor carries the wire name, wire type and id that the standard write emits as a
   * field header; the ids must match the cases in findByThriftId and in the standard read switch.
   */
  private static final org.apache.thrift.protocol.TField FOLLOWER_USER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("follower_user_id", TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField FOLLOWED_PROVIDER_USER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("followed_provider_user_id", TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField FOLLOWED_USER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("followed_user_id", TType.STRING, (short)3);
  private static final org.apache.thrift.protocol.TField FOLLOWER_PROVIDER_USER_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("follower_provider_user_id", TType.STRING, (short)4);

  /**
   * Keyed by scheme class so read() and write() can pick the encoder from whatever scheme the protocol
   * reports; a protocol with an unregistered scheme makes get() return null and the call fails.
   */
  private static final Map<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory> SCHEME_FACTORIES = new HashMap<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory>();
  static {
    // readObject and writeObject build a TCompactProtocol, which reports the standard scheme, so
    // Java serialization always takes the tagged-field path registered here.
    SCHEME_FACTORIES.put(org.apache.thrift.scheme.StandardScheme.class, new FollowStandardSchemeFactory());
    SCHEME_FACTORIES.put(org.apache.thrift.scheme.TupleScheme.class, new FollowTupleSchemeFactory());
  }

  /**
   * Presence is tracked only by nullness: every isSet method and both encoders test these fields
   * against null, and there are no separate flags.
   */
  public ByteBuffer followerUserId;
  public String followedProviderUserId;
  public ByteBuffer followedUserId;
  public String followerProviderUserId;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  // TBase access by field id, as libthrift's generic code uses it
  @Override
  public _Fields fieldForId(int fieldId) {
    // Returns null rather than throwing for ids outside 1 to 4.
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
    // Because presence is nullness, this agrees with the per-field isSet methods.
    return getFieldValue(field) != null;
  }

  @Override
  public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
    // The cast fails with ClassCastException for a field enum from another struct, before the
    // switch is reached.
    switch ((_Fields) field) {
      case FOLLOWER_USER_ID:
        return followerUserId;
      case FOLLOWED_PROVIDER_USER_ID:
        return followedProviderUserId;
      case FOLLOWED_USER_ID:
        return followedUserId;
      case FOLLOWER_PROVIDER_USER_ID:
        return followerProviderUserId;
    }
    throw new IllegalArgumentException("Unknown field " + field);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
    // The value must match the field's Java type, ByteBuffer for ids 1 and 3 and String for ids 2
    // and 4, or the cast throws; passing null unsets the field.
    switch ((_Fields) field) {
      case FOLLOWER_USER_ID:
        followerUserId = (ByteBuffer) value;
        break;
      case FOLLOWED_PROVIDER_USER_ID:
        followedProviderUserId = (String) value;
        break;
      case FOLLOWED_USER_ID:
        followedUserId = (ByteBuffer) value;
        break;
      case FOLLOWER_PROVIDER_USER_ID:
        followerProviderUserId = (String) value;
        break;
    }
  }

  @Override
  public Follow deepCopy() {
    // Binary fields go through copyBinary instead of being assigned, so the copy does not share
    // the original's buffer; strings are immutable and are assigned directly.
    Follow copy = new Follow();
    copy.followerUserId = followerUserId == null ? null : org.apache.thrift.TBaseHelper.copyBinary(followerUserId);
    copy.followedProviderUserId = followedProviderUserId;
    copy.followedUserId = followedUserId == null ? null : org.apache.thrift.TBaseHelper.copyBinary(followedUserId);
    copy.followerProviderUserId = followerProviderUserId;
    return copy;
  }

  @Override
  public void clear() {
    // After this every isSet returns false, and validate fails until both required fields are
    // assigned again.
    followerUserId = null;
    followedProviderUserId = null;
    followedUserId = null;
    followerProviderUserId = null;
  }

  /**
   * Links each field's wire id to its wire name, for lookups in either direction.
   */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    FOLLOWER_USER_ID((short)1, "follower_user_id"),
    FOLLOWED_PROVIDER_USER_ID((short)2, "followed_provider_user_id"),
    FOLLOWED_USER_ID((short)3, "followed_user_id"),
    FOLLOWER_PROVIDER_USER_ID((short)4, "follower_provider_user_id");

    /**
     * Keyed by wire names such as "follower_user_id", not the Java field names.
     */
    private static final Map<String, _Fields> BY_NAME = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        BY_NAME.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Mirrors the constant list above, so a new field needs both a constant and a case here.
      switch(fieldId) {
        case 1: // FOLLOWER_USER_ID
          return FOLLOWER_USER_ID;
        case 2: // FOLLOWED_PROVIDER_USER_ID
          return FOLLOWED_PROVIDER_USER_ID;
        case 3: // FOLLOWED_USER_ID
          return FOLLOWED_USER_ID;
        case 4: // FOLLOWER_PROVIDER_USER_ID
          return FOLLOWER_PROVIDER_USER_ID;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      // For example, id 5 throws with the message "Field 5 doesn't exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // findByName("followerUserId") returns null, because the keys are wire names.
      return BY_NAME.get(name);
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

  private _Fields optionals[] = {_Fields.FOLLOWED_USER_ID,_Fields.FOLLOWER_PROVIDER_USER_ID};
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps entries in field declaration order; the two REQUIRED entries match what
    // validate checks.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap =
        new EnumMap<>(_Fields.class);
    tmpMap.put(_Fields.FOLLOWER_USER_ID, new org.apache.thrift.meta_data.FieldMetaData("follower_user_id", TFieldRequirementType.REQUIRED,
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING, "UUID")));
    tmpMap.put(_Fields.FOLLOWED_PROVIDER_USER_ID, new org.apache.thrift.meta_data.FieldMetaData("followed_provider_user_id", TFieldRequirementType.REQUIRED,
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.FOLLOWED_USER_ID, new org.apache.thrift.meta_data.FieldMetaData("followed_user_id", TFieldRequirementType.OPTIONAL,
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING, "UUID")));
    tmpMap.put(_Fields.FOLLOWER_PROVIDER_USER_ID, new org.apache.thrift.meta_data.FieldMetaData("follower_provider_user_id", TFieldRequirementType.OPTIONAL,
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));

    // Wrapped as unmodifiable, then registered under Follow.class so generic code can look up this
    // struct's metadata by class.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(Follow.class, metaDataMap);
  }

  /**
   * Replaces default Java deserialization with the compact encoding; since the standard read ends
   * in validate, a stream missing a required field fails here with an IOException wrapping the
   * TProtocolException.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    try {
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(stream)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * The standard write validates first, so serializing an object with a required field unset
   * throws IOException before anything is written.
   */
  private void writeObject(ObjectOutputStream stream) throws IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(stream)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  // Returns true if field followerUserId is set (has been assigned a value) and false otherwise
  public boolean isSetFollowerUserId() {
    return this.followerUserId != null;
  }

  // Returns true if field followedProviderUserId is set (has been assigned a value) and false otherwise
  public boolean isSetFollowedProviderUserId() {
    return this.followedProviderUserId != null;
  }

  // Returns true if field followedUserId is set (has been assigned a value) and false otherwise
  public boolean isSetFollowedUserId() {
    return this.followedUserId != null;
  }

  @Override
  public int compareTo(Object other) {
    // Delegates to compareValues; the argument must be a Follow or the cast throws.
    return compareValues((Follow)other);
  }

  // Returns true if field followerProviderUserId is set (has been assigned a value) and false otherwise
  public boolean isSetFollowerProviderUserId() {
    return this.followerProviderUserId != null;
  }

  /**
   * Checks only the two required fields; the optional ones may be null. The message embeds
   * toString so the failing values are visible.
   */
  public void validate() throws TException {
    // check for required fields
    if (followerUserId == null) {
      throw new TProtocolException("Required field 'follower_user_id' was not present! Struct: " + toString());
    }
    if (followedProviderUserId == null) {
      throw new TProtocolException("Required field 'followed_provider_user_id' was not present! Struct: " + toString());
    }
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any Follow instance, including a subclass, is compared field by field through deepEquals.
    if (that instanceof Follow)
      return this.deepEquals((Follow)that);
    return false;
  }

  @Override
  public String toString() {
    // Required fields are always printed, shown as "null" when missing, while optional ones appear
    // only when set; for example, an empty struct gives "Follow(follower_user_id:null,
    // followed_provider_user_id:null)".
    StringBuilder sb = new StringBuilder("Follow(");

    sb.append("follower_user_id:");
    if (this.followerUserId == null) {
      sb.append("null");
    } else {
      sb.append(this.followerUserId);
    }
    sb.append(", ");
    sb.append("followed_provider_user_id:");
    if (this.followedProviderUserId == null) {
      sb.append("null");
    } else {
      sb.append(this.followedProviderUserId);
    }
    if (isSetFollowedUserId()) {
      sb.append(", ");
      sb.append("followed_user_id:");
      if (this.followedUserId == null) {
        sb.append("null");
      } else {
        sb.append(this.followedUserId);
      }
    }
    if (isSetFollowerProviderUserId()) {
      sb.append(", ");
      sb.append("follower_provider_user_id:");
      if (this.followerProviderUserId == null) {
        sb.append("null");
      } else {
        sb.append(this.followerProviderUserId);
      }
    }
    sb.append(")");
    return sb.toString();
  }



  /**
   * Passing true leaves the field unchanged, because being set just means non-null; the read paths
   * call it with true right after assigning the value.
   */
  public void setFollowerUserIdIsSet(boolean value) {
    if (!value) {
      this.followerUserId = null;
    }
  }

  public void setFollowedProviderUserIdIsSet(boolean value) {
    if (!value) {
      this.followedProviderUserId = null;
    }
  }

  public void setFollowedUserIdIsSet(boolean value) {
    if (!value) {
      this.followedUserId = null;
    }
  }

  public void setFollowerProviderUserIdIsSet(boolean value) {
    if (!value) {
      this.followerProviderUserId = null;
    }
  }

  /**
   * For each field in id order: both unset counts as equal, exactly one set returns false, and
   * both set compares the values with equals, which for ByteBuffer compares the remaining bytes.
   * For example, two structs that differ only in follower_provider_user_id, one null and one "x",
   * are unequal.
   */
  public boolean deepEquals(Follow other) {
    if (other == null)
      return false;

    boolean this_present_followerUserId = true && this.isSetFollowerUserId();
    boolean other_present_followerUserId = true && other.isSetFollowerUserId();
    if (this_present_followerUserId || other_present_followerUserId) {
      if (!(this_present_followerUserId && other_present_followerUserId))
        return false;
      if (!this.followerUserId.equals(other.followerUserId))
        return false;
    }

    boolean this_present_followedProviderUserId = true && this.isSetFollowedProviderUserId();
    boolean other_present_followedProviderUserId = true && other.isSetFollowedProviderUserId();
    if (this_present_followedProviderUserId || other_present_followedProviderUserId) {
      if (!(this_present_followedProviderUserId && other_present_followedProviderUserId))
        return false;
      if (!this.followedProviderUserId.equals(other.followedProviderUserId))
        return false;
    }

    boolean this_present_followedUserId = true && this.isSetFollowedUserId();
    boolean other_present_followedUserId = true && other.isSetFollowedUserId();
    if (this_present_followedUserId || other_present_followedUserId) {
      if (!(this_present_followedUserId && other_present_followedUserId))
        return false;
      if (!this.followedUserId.equals(other.followedUserId))
        return false;
    }

    boolean this_present_followerProviderUserId = true && this.isSetFollowerProviderUserId();
    boolean other_present_followerProviderUserId = true && other.isSetFollowerProviderUserId();
    if (this_present_followerProviderUserId || other_present_followerProviderUserId) {
      if (!(this_present_followerProviderUserId && other_present_followerProviderUserId))
        return false;
      if (!this.followerProviderUserId.equals(other.followerProviderUserId))
        return false;
    }

    return true;
  }

  /**
   * A subclass instance is ordered by class name before any field is looked at.
   */
  public int compareValues(Follow other) {
    if (!Follow.class.equals(other.getClass())) {
      return Follow.class.getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Each field is compared first on presence, where unset sorts before set because false orders
    // before true, then on value, in id order. For example, if this has followed_user_id unset and
    // the other has it set and the earlier fields are equal, the result is negative.
    lastComparison = Boolean.valueOf(isSetFollowerUserId()).compareTo(other.isSetFollowerUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollowerUserId()) {
      lastComparison = TBaseHelper.compareTo(this.followerUserId, other.followerUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFollowedProviderUserId()).compareTo(other.isSetFollowedProviderUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollowedProviderUserId()) {
      lastComparison = TBaseHelper.compareTo(this.followedProviderUserId, other.followedProviderUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFollowedUserId()).compareTo(other.isSetFollowedUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollowedUserId()) {
      lastComparison = TBaseHelper.compareTo(this.followedUserId, other.followedUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFollowerProviderUserId()).compareTo(other.isSetFollowerProviderUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollowerProviderUserId()) {
      lastComparison = TBaseHelper.compareTo(this.followerProviderUserId, other.followerProviderUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // Reads this struct from the given protocol
  @Override
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws TException {
    // Each call builds a fresh scheme object from the factory, so schemes keep no state between
    // calls.
    SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  // Writes this struct to the given protocol
  @Override
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws TException {
    SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  private static class FollowStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public FollowStandardScheme getStandardScheme() {
      return new FollowStandardScheme();
    }

    @Override
    public org.apache.thrift.scheme.IScheme getScheme() {
      return getStandardScheme();
    }
  }

  private static class FollowStandardScheme extends org.apache.thrift.scheme.StandardScheme {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, org.apache.thrift.TBase struct) throws TException {
      // Bridges the generic TBase signature to the typed overload; a struct of another type throws
      // ClassCastException.
      write(prot, (Follow) struct);
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, org.apache.thrift.TBase struct) throws TException {
      read(prot, (Follow) struct);
    }

    // Reads the fields of a Follow one by one, skipping unknown ones.
    public void read(org.apache.thrift.protocol.TProtocol iprot, Follow struct) throws TException {
      // Reads field headers until STOP and assigns matching ids into the existing struct without
      // clearing it first, so a field absent from the input keeps its prior value.
      iprot.readStructBegin();
      while (true) {
        org.apache.thrift.protocol.TField schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) {
          break;
        }
        switch (schemeField.id) {
          case 1: // FOLLOWER_USER_ID
            // A known id arriving with a wire type other than STRING is skipped rather than
            // rejected, leaving that field as it was.
            if (schemeField.type == TType.STRING) {
              struct.followerUserId = iprot.readBinary();
              struct.setFollowerUserIdIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // FOLLOWED_PROVIDER_USER_ID
            if (schemeField.type == TType.STRING) {
              struct.followedProviderUserId = iprot.readString();
              struct.setFollowedProviderUserIdIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // FOLLOWED_USER_ID
            if (schemeField.type == TType.STRING) {
              struct.followedUserId = iprot.readBinary();
              struct.setFollowedUserIdIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // FOLLOWER_PROVIDER_USER_ID
            if (schemeField.type == TType.STRING) {
              struct.followerProviderUserId = iprot.readString();
              struct.setFollowerProviderUserIdIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids are skipped whole, so input carrying extra fields still decodes.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Runs for every field, including skipped ones, to keep the protocol in step.
        iprot.readFieldEnd();
      }
      // Required fields are checked only after the whole struct is consumed, so a failure leaves
      // the input positioned past this struct.
      iprot.readStructEnd();

      // check for required fields
      struct.validate();
    }

    // Encodes the structure to an output protocol
    public void write(org.apache.thrift.protocol.TProtocol oprot, Follow struct) throws TException {
      // Validating before writeStructBegin means a missing required field throws before any byte
      // is emitted.
      struct.validate();
      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.followerUserId != null){
        oprot.writeFieldBegin(FOLLOWER_USER_ID_FIELD_DESC);
        oprot.writeBinary(struct.followerUserId);
        oprot.writeFieldEnd();

      }
      if (struct.followedProviderUserId != null){
        oprot.writeFieldBegin(FOLLOWED_PROVIDER_USER_ID_FIELD_DESC);
        oprot.writeString(struct.followedProviderUserId);
        oprot.writeFieldEnd();

      }
      // Unset optional fields are omitted entirely, so a standard reader leaves them untouched in
      // its target struct.
      if (struct.followedUserId != null && struct.isSetFollowedUserId()) {
        oprot.writeFieldBegin(FOLLOWED_USER_ID_FIELD_DESC);
        oprot.writeBinary(struct.followedUserId);
        oprot.writeFieldEnd();
      }
      if (struct.followerProviderUserId != null && struct.isSetFollowerProviderUserId()) {
        oprot.writeFieldBegin(FOLLOWER_PROVIDER_USER_ID_FIELD_DESC);
        oprot.writeString(struct.followerProviderUserId);
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the standard read loop on the other side.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class FollowTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
    public FollowTupleScheme getTupleScheme() {
      return new FollowTupleScheme();
    }

    @Override
    public org.apache.thrift.scheme.IScheme getScheme() {
      return getTupleScheme();
    }
  }

  /**
   * Writes no field headers or ids, so both sides must agree on field order and on which fields
   * exist; nothing here skips unknown data.
   */
  private static class FollowTupleScheme extends org.apache.thrift.scheme.TupleScheme<Follow> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, Follow struct) throws TException {
      // Reached only when the protocol reports the tuple scheme, which a TTupleProtocol does.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Required fields go first in id order with no presence marker, so the reader takes them
      // unconditionally.
      oprot.writeBinary(struct.followerUserId);
      oprot.writeString(struct.followedProviderUserId);
      // Bit 0 marks followed_user_id and bit 1 marks follower_provider_user_id. For example, with
      // only follower_provider_user_id set, the mask holds bit 1 and only that string follows it.
      BitSet optionals = new BitSet();
      if (struct.isSetFollowedUserId()) {
        optionals.set(0);
      }
      if (struct.isSetFollowerProviderUserId()) {
        optionals.set(1);
      }
      oprot.writeBitSet(optionals, 2);
      // Optional values follow the mask in the same bit order, which read relies on.
      if (struct.isSetFollowedUserId()) {
        oprot.writeBinary(struct.followedUserId);
      }
      if (struct.isSetFollowerProviderUserId()) {
        oprot.writeString(struct.followerProviderUserId);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, Follow struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the required fields in the same order write emitted them.
      struct.followerUserId = iprot.readBinary();
      struct.setFollowerUserIdIsSet(true);
      struct.followedProviderUserId = iprot.readString();
      struct.setFollowedProviderUserIdIsSet(true);
      // Optional values are read only where their bit is set; a clear bit leaves that field as it
      // was in the target struct.
      BitSet incoming = iprot.readBitSet(2);
      if (incoming.get(0)) {
        struct.followedUserId = iprot.readBinary();
        struct.setFollowedUserIdIsSet(true);
      }
      if (incoming.get(1)) {
        struct.followerProviderUserId = iprot.readString();
        struct.setFollowerProviderUserIdIsSet(true);
      }
    }
  }

}
