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

import lsdkb.lsdka.lsdka.e_2;
import lsdkb.lsdka.lsdka.g_2;
import lsdkb.lsdka.lsdka.lsdkb.i_2;
import lsdkb.lsdka.lsdka.lsdkb.j;
import lsdkb.lsdka.lsdka.lsdkb.l;
import lsdkb.lsdka.lsdka.lsdkb.m;

/**
 * Thrift struct for one follow relation. Fields 1 and 2 are required and 3 and 4 are optional; a
 * field counts as set exactly when its reference is non-null.
 */
public class Follow implements Serializable, Cloneable, Comparable, lsdkb.lsdka.lsdka.c_2 {
  private static final l STRUCT_DESC = new l("Follow");

  private static final lsdkb.lsdka.lsdka.lsdkb.c_2 FOLLOWER_USER_ID_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("follower_user_id", (byte)11, (short)1);
  private static final lsdkb.lsdka.lsdka.lsdkb.c_2 FOLLOWED_PROVIDER_USER_ID_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("followed_provider_user_id", (byte)11, (short)2);
  private static final lsdkb.lsdka.lsdka.lsdkb.c_2 FOLLOWED_USER_ID_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("followed_user_id", (byte)11, (short)3);
  private static final lsdkb.lsdka.lsdka.lsdkb.c_2 FOLLOWER_PROVIDER_USER_ID_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("follower_provider_user_id", (byte)11, (short)4);

  /**
   * Keyed by scheme class so a() and b() can pick the encoder from whatever scheme the protocol
   * reports; a protocol with an unregistered scheme makes get() return null and the call fails.
   */
  private static final Map<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2> SCHEME_FACTORIES = new HashMap<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2>();
  static {
    SCHEME_FACTORIES.put(lsdkb.lsdka.lsdka.b.c_2.class, new FollowStandardSchemeFactory());
    SCHEME_FACTORIES.put(lsdkb.lsdka.lsdka.b.d_2.class, new FollowTupleSchemeFactory());
  }

  /**
   * Fields are public and writable; setting one to null is the same as clearing it, since there is
   * no separate isset bit.
   */
  public ByteBuffer followerUserId;
  public String followedProviderUserId;
  public ByteBuffer followedUserId;
  public String followerProviderUserId;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields {
    FOLLOWER_USER_ID((short)1, "follower_user_id"),
    FOLLOWED_PROVIDER_USER_ID((short)2, "followed_provider_user_id"),
    FOLLOWED_USER_ID((short)3, "followed_user_id"),
    FOLLOWER_PROVIDER_USER_ID((short)4, "follower_provider_user_id");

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
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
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

  /**
   * Lists the optional fields; field 3 goes to tuple bit 0 and field 4 to bit 1, and that order
   * must match FollowTupleScheme on both sides.
   */
  private _Fields optionals[] = {_Fields.FOLLOWED_USER_ID,_Fields.FOLLOWER_PROVIDER_USER_ID};
  public static final Map<_Fields, lsdkb.lsdka.lsdka.a.b_2> metaDataMap;
  static {
    Map<_Fields, lsdkb.lsdka.lsdka.a.b_2> tmpMap =
        new EnumMap<>(_Fields.class);
    // Requirement byte 1 marks required and 2 marks optional, which agrees with validate() and
    // optionals.
    tmpMap.put(_Fields.FOLLOWER_USER_ID, new lsdkb.lsdka.lsdka.a.b_2("follower_user_id", (byte) 1,
        new lsdkb.lsdka.lsdka.a.c_2((byte) 11, "UUID")));
    tmpMap.put(_Fields.FOLLOWED_PROVIDER_USER_ID, new lsdkb.lsdka.lsdka.a.b_2("followed_provider_user_id", (byte) 1,
        new lsdkb.lsdka.lsdka.a.c_2((byte) 11)));
    tmpMap.put(_Fields.FOLLOWED_USER_ID, new lsdkb.lsdka.lsdka.a.b_2("followed_user_id", (byte) 2,
        new lsdkb.lsdka.lsdka.a.c_2((byte) 11, "UUID")));
    tmpMap.put(_Fields.FOLLOWER_PROVIDER_USER_ID, new lsdkb.lsdka.lsdka.a.b_2("follower_provider_user_id", (byte) 2,
        new lsdkb.lsdka.lsdka.a.c_2((byte) 11)));

    metaDataMap = Collections.unmodifiableMap(tmpMap);
    lsdkb.lsdka.lsdka.a.b_2.a(Follow.class, metaDataMap);
  }

  /**
   * Java serialization goes through the Thrift encoding instead of default field serialization, so
   * the stream holds Thrift bytes and validate() still runs on read.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    try {
      a(new lsdkb.lsdka.lsdka.lsdkb.b_2(new lsdkb.lsdka.lsdka.lsdkd.a_2(stream)));
    } catch (g_2 te) {
      throw new IOException(te);
    }
  }

  private void writeObject(ObjectOutputStream stream) throws IOException {
    try {
      b(new lsdkb.lsdka.lsdka.lsdkb.b_2(new lsdkb.lsdka.lsdka.lsdkd.a_2(stream)));
    } catch (g_2 te) {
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
    return compareValues((Follow)other);
  }

  // Returns true if field followerProviderUserId is set (has been assigned a value) and false otherwise
  public boolean isSetFollowerProviderUserId() {
    return this.followerProviderUserId != null;
  }

  /**
   * Only the two required fields are checked; a missing optional field is never an error.
   */
  public void validate() throws g_2 {
    // check for required fields
    if (followerUserId == null) {
      // The message embeds toString(), which prints every set field.
      throw new i_2("Required field 'follower_user_id' was not present! Struct: " + toString());
    }
    if (followedProviderUserId == null) {
      throw new i_2("Required field 'followed_provider_user_id' was not present! Struct: " + toString());
    }
  }

  /**
   * Every instance returns the same hash, which stays consistent with equals() but puts all Follow
   * keys in one hash bucket.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Follow)
      return this.deepEquals((Follow)that);
    return false;
  }

  @Override
  public String toString() {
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
    // Optional fields are printed only when set, so the null branch below can't be reached.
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
   * Passing true does nothing because set-ness comes only from the non-null reference; only false
   * has an effect, clearing the field.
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
   * Two fields match when both are unset, or both are set and equal; one set and one unset is a
   * mismatch.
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
   * Orders field by field in id order, with unset before set for each field (false < true), then
   * by value; the first difference decides. Casting in compareTo means a non-Follow argument
   * throws ClassCastException there.
   */
  public int compareValues(Follow other) {
    // Reached only for subclasses, which are ordered by class name.
    if (!Follow.class.equals(other.getClass())) {
      return Follow.class.getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetFollowerUserId()).compareTo(other.isSetFollowerUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollowerUserId()) {
      lastComparison = e_2.a(this.followerUserId, other.followerUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFollowedProviderUserId()).compareTo(other.isSetFollowedProviderUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollowedProviderUserId()) {
      lastComparison = e_2.a(this.followedProviderUserId, other.followedProviderUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFollowedUserId()).compareTo(other.isSetFollowedUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollowedUserId()) {
      lastComparison = e_2.a(this.followedUserId, other.followedUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFollowerProviderUserId()).compareTo(other.isSetFollowerProviderUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollowerProviderUserId()) {
      lastComparison = e_2.a(this.followerProviderUserId, other.followerProviderUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  // Reads this struct from the given protocol
  @Override
  public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot) throws g_2 {
    // Reads this struct from the given protocol using the scheme it selects.
    SCHEME_FACTORIES.get(iprot.a()).b().b(iprot, this);
  }

  // Writes this struct to the given protocol
  @Override
  public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot) throws g_2 {
    SCHEME_FACTORIES.get(oprot.a()).b().a(oprot, this);
  }

  private static class FollowStandardSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
    public FollowStandardScheme getStandardScheme() {
      return new FollowStandardScheme();
    }

    @Override
    public lsdkb.lsdka.lsdka.b.a_2 b() {
      return getStandardScheme();
    }
  }

  private static class FollowStandardScheme extends lsdkb.lsdka.lsdka.b.c_2 {

    @Override
    public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, lsdkb.lsdka.lsdka.c_2 struct) throws g_2 {
      write(prot, (Follow) struct);
    }

    @Override
    public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, lsdkb.lsdka.lsdka.c_2 struct) throws g_2 {
      read(prot, (Follow) struct);
    }

    // Reads the fields of a Follow one by one, skipping unknown ones.
    public void read(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot, Follow struct) throws g_2 {
      // Reads until a stop field (type 0), which can arrive in any order; a known id with the
      // wrong wire type is skipped, not rejected.
      iprot.h();
      while (true) {
        lsdkb.lsdka.lsdka.lsdkb.c_2 schemeField = iprot.j();
        if (schemeField.b == 0) {
          break;
        }
        switch (schemeField.c) {
          case 1: // FOLLOWER_USER_ID
            // Type 11 is the binary/string wire type, used for both the UUID bytes and the
            // provider id strings.
            if (schemeField.b == 11) {
              struct.followerUserId = iprot.y();
              struct.setFollowerUserIdIsSet(true);
            } else {
              j.a(iprot, schemeField.b);
            }
            break;
          case 2: // FOLLOWED_PROVIDER_USER_ID
            if (schemeField.b == 11) {
              struct.followedProviderUserId = iprot.x();
              struct.setFollowedProviderUserIdIsSet(true);
            } else {
              j.a(iprot, schemeField.b);
            }
            break;
          case 3: // FOLLOWED_USER_ID
            if (schemeField.b == 11) {
              struct.followedUserId = iprot.y();
              struct.setFollowedUserIdIsSet(true);
            } else {
              j.a(iprot, schemeField.b);
            }
            break;
          case 4: // FOLLOWER_PROVIDER_USER_ID
            if (schemeField.b == 11) {
              struct.followerProviderUserId = iprot.x();
              struct.setFollowerProviderUserIdIsSet(true);
            } else {
              j.a(iprot, schemeField.b);
            }
            break;
          default:
            // Unknown field ids are skipped, so newer writers that add fields can still be read.
            j.a(iprot, schemeField.b);
        }
        iprot.k();
      }
      iprot.i();

      // check for required fields
      struct.validate();
    }

    // Encodes the structure to an output protocol
    public void write(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot, Follow struct) throws g_2 {
      // Validates before writing anything, so an incomplete struct fails without leaving a partial
      // struct on the stream.
      struct.validate();
      oprot.a(STRUCT_DESC);
      if (struct.followerUserId != null){
        oprot.a(FOLLOWER_USER_ID_FIELD_DESC);
        oprot.a(struct.followerUserId);
        oprot.c();

      }
      if (struct.followedProviderUserId != null){
        oprot.a(FOLLOWED_PROVIDER_USER_ID_FIELD_DESC);
        oprot.a(struct.followedProviderUserId);
        oprot.c();

      }
      // The isSet check duplicates the null check, since isSet is defined as non-null.
      if (struct.followedUserId != null && struct.isSetFollowedUserId()) {
        oprot.a(FOLLOWED_USER_ID_FIELD_DESC);
        oprot.a(struct.followedUserId);
        oprot.c();
      }
      if (struct.followerProviderUserId != null && struct.isSetFollowerProviderUserId()) {
        oprot.a(FOLLOWER_PROVIDER_USER_ID_FIELD_DESC);
        oprot.a(struct.followerProviderUserId);
        oprot.c();
      }
      oprot.d();
      oprot.b();
    }

  }

  private static class FollowTupleSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
    public FollowTupleScheme getTupleScheme() {
      return new FollowTupleScheme();
    }

    @Override
    public lsdkb.lsdka.lsdka.b.a_2 b() {
      return getTupleScheme();
    }
  }

  /**
   * The compact tuple encoding has no field headers: the required fields are always written first,
   * then a 2-bit presence mask, then only the optional fields that are set. Reader and writer must
   * agree exactly on this order.
   */
  private static class FollowTupleScheme extends lsdkb.lsdka.lsdka.b.d_2<Follow> {

    @Override
    public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, Follow struct) throws g_2 {
      m oprot = (m) prot;
      // No validate() here, and the required fields are written unconditionally, so they must be
      // non-null before writing.
      oprot.a(struct.followerUserId);
      oprot.a(struct.followedProviderUserId);
      BitSet optionals = new BitSet();
      if (struct.isSetFollowedUserId()) {
        optionals.set(0);
      }
      if (struct.isSetFollowerProviderUserId()) {
        optionals.set(1);
      }
      // Two bits, for example 0b10 means only follower_provider_user_id follows.
      oprot.a(optionals, 2);
      if (struct.isSetFollowedUserId()) {
        oprot.a(struct.followedUserId);
      }
      if (struct.isSetFollowerProviderUserId()) {
        oprot.a(struct.followerProviderUserId);
      }
    }

    @Override
    public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, Follow struct) throws g_2 {
      m iprot = (m) prot;
      // Both required fields are read without checking, because the tuple format has no way to
      // mark them absent.
      struct.followerUserId = iprot.y();
      struct.setFollowerUserIdIsSet(true);
      struct.followedProviderUserId = iprot.x();
      struct.setFollowedProviderUserIdIsSet(true);
      // A bit set here makes the reader expect that value next; a mismatch with the writer shifts
      // every later read.
      BitSet incoming = iprot.b(2);
      if (incoming.get(0)) {
        struct.followedUserId = iprot.y();
        struct.setFollowedUserIdIsSet(true);
      }
      if (incoming.get(1)) {
        struct.followerProviderUserId = iprot.x();
        struct.setFollowerProviderUserIdIsSet(true);
      }
    }
  }

}
