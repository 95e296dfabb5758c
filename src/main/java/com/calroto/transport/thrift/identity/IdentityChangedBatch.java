/*
 * Carries one batch of identity changes as a Thrift struct with four fields: a binary app id, a
 * list of binary follower ids, a nested IdentityPatch and an optional list of Follower structs. A
 * field counts as present only when its reference is non-null, so the presence helpers, equality,
 * ordering and both wire schemes all test or clear references and keep no flag bits. read and
 * write look up a scheme in SCHEME_FACTORIES by the class the protocol reports, choosing the
 * tagged StandardScheme or the positional TupleScheme. The first three fields are required:
 * validate rejects a struct missing any of them, and the standard scheme runs it after each read
 * and before each write. Java serialization goes through the same Thrift read and write on a
 * compact protocol.
 */
package com.calroto.transport.thrift.identity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * A batch of identity-changed events for an application.
 */
public class IdentityChangedBatch implements Serializable, Cloneable, Comparable, TBase {
    /**
     * Field id 1 and required; the metadata tags it with the UUID typedef. Null means unset.
     */
    public java.nio.ByteBuffer appId;
    /**
     * Field id 2 and required; each element is a binary buffer tagged UUID in the metadata. Null
     * means unset, while an empty list counts as set and passes validate.
     */
    public List<ByteBuffer> followers;
    /**
     * Field id 3 and required; validate also validates this nested struct when it is present.
     */
    public IdentityPatch patch;
    /**
     * Optional typed information about the followers.
     */
    public List<com.calroto.transport.thrift.identity.Follower> followersV2;
    /**
     * Read-only per-field metadata, filled in the static block and registered with FieldMetaData
     * so generic libthrift code can look up this struct's fields.
     */
    public static final Map<_Fields, FieldMetaData> META_DATA_MAP;
    private static final TStruct STRUCT_DESC = new TStruct("IdentityChangedBatch");
    /**
     * Tagged-field headers used only by the standard scheme; their ids must match the case labels
     * in its read loop and the _Fields constants.
     */
    private static final TField APP_ID_FIELD_DESC = new TField("app_id", TType.STRING, (short) 1);
    private static final TField FOLLOWERS_FIELD_DESC = new TField("followers", TType.LIST, (short) 2);
    private static final TField PATCH_FIELD_DESC = new TField("patch", TType.STRUCT, (short) 3);
    private static final TField FOLLOWERS_V2_FIELD_DESC = new TField("followers_v2", TType.LIST, (short) 4);
    /**
     * Keyed by the scheme class a protocol reports, and filled in the static block before any
     * instance can be read or written.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> SCHEME_FACTORIES = new HashMap<>();
    private _Fields[] optionals = new _Fields[]{_Fields.FOLLOWERS_V2};

    /**
     * There is no separate isset flag, so assigning null to a field is the same as unsetting it.
     */
    public boolean isSetAppId() {
        return this.appId != null;
    }

    public boolean isSetFollowers() {
        return this.followers != null;
    }

    public boolean isSetPatch() {
        return this.patch != null;
    }

    /**
     * The unchecked cast throws ClassCastException for an argument of another type, and a null
     * argument throws when compareWith calls getClass on it.
     */
    @Override
    public int compareTo(Object obj) {
        return compareWith((IdentityChangedBatch) obj);
    }

    public boolean isSetFollowersV2() {
        return this.followersV2 != null;
    }

    /**
     * Checks app_id, followers and patch in that order and throws on the first one missing, so
     * only one missing field is reported at a time. When all three are present it recurses into
     * patch. followers_v2 is optional and is never checked.
     */
    public void validate() throws TException {
        if (this.appId == null) {
            throw new TProtocolException("Required field 'app_id' was not present! Struct: " + toString());
        } else if (this.followers == null) {
            throw new TProtocolException("Required field 'followers' was not present! Struct: " + toString());
        } else if (this.patch == null) {
            throw new TProtocolException("Required field 'patch' was not present! Struct: " + toString());
        } else if (this.patch != null) {
            this.patch.validate();
        }
    }

    /**
     * Any IdentityChangedBatch, including a subclass, is compared field by field through
     * deepEquals.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof IdentityChangedBatch) {
            return deepEquals((IdentityChangedBatch) obj);
        }
        return false;
    }

    /**
     * Every instance returns the same value, which keeps hashCode consistent with deepEquals
     * whatever the field contents.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * The three required fields are always printed, with "null" when absent, while followers_v2
     * appears only when set. ByteBuffer values print through ByteBuffer.toString, which shows
     * position, limit and capacity rather than the bytes.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("IdentityChangedBatch(");
        stringBuilder.append("app_id:");
        if (this.appId == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.appId);
        }
        stringBuilder.append(", ");
        stringBuilder.append("followers:");
        if (this.followers == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.followers);
        }
        stringBuilder.append(", ");
        stringBuilder.append("patch:");
        if (this.patch == null) {
            stringBuilder.append("null");
        } else {
            stringBuilder.append(this.patch);
        }
        if (isSetFollowersV2()) {
            stringBuilder.append(", ");
            stringBuilder.append("followers_v2:");
            if (this.followersV2 == null) {
                stringBuilder.append("null");
            } else {
                stringBuilder.append(this.followersV2);
            }
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Passing false clears the field. Passing true does nothing, because presence is the reference
     * itself; the readers call this only after they have assigned the value.
     */
    public void setAppIdIsSet(boolean value) {
        if (!value) {
            this.appId = null;
        }
    }

    public void setFollowersIsSet(boolean value) {
        if (!value) {
            this.followers = null;
        }
    }

    public void setPatchIsSet(boolean value) {
        if (!value) {
            this.patch = null;
        }
    }

    public void setFollowersV2IsSet(boolean value) {
        if (!value) {
            this.followersV2 = null;
        }
    }

    /**
     * Java deserialization reads the struct through a compact protocol, which selects the standard
     * scheme, so validate runs and a struct missing a required field fails here. TException is
     * wrapped because readObject may only throw I/O and class errors.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(objectInputStream)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * The standard scheme validates before writing, so serializing an instance that lacks a
     * required field throws IOException.
     */
    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(objectOutputStream)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Goes through the fields in id order. A field that is unset on both sides matches, a field
     * set on only one side does not, and otherwise the values' own equals decides. ByteBuffer
     * equality compares only the remaining bytes, so buffer positions matter. Example: null
     * followers_v2 against an empty list returns false.
     */
    public boolean deepEquals(IdentityChangedBatch identityChangedBatch) {
        if (identityChangedBatch == null) {
            return false;
        }
        boolean this_present_appId = isSetAppId();
        boolean that_present_appId = identityChangedBatch.isSetAppId();
        if ((this_present_appId || that_present_appId) && (!this_present_appId || !that_present_appId || !this.appId.equals(identityChangedBatch.appId))) {
            return false;
        }
        boolean this_present_followers = isSetFollowers();
        boolean that_present_followers = identityChangedBatch.isSetFollowers();
        if ((this_present_followers || that_present_followers) && (!this_present_followers || !that_present_followers || !this.followers.equals(identityChangedBatch.followers))) {
            return false;
        }
        boolean this_present_patch = isSetPatch();
        boolean that_present_patch = identityChangedBatch.isSetPatch();
        if ((this_present_patch || that_present_patch) && (!this_present_patch || !that_present_patch || !this.patch.equals(identityChangedBatch.patch))) {
            return false;
        }
        boolean this_present_followersV2 = isSetFollowersV2();
        boolean that_present_followersV2 = identityChangedBatch.isSetFollowersV2();
        // As the last field, its result is returned directly instead of falling through.
        if (this_present_followersV2 || that_present_followersV2) {
            return this_present_followersV2 && that_present_followersV2 && this.followersV2.equals(identityChangedBatch.followersV2);
        }
        return true;
    }

    /**
     * A different runtime class is ordered by class name. Otherwise each field in id order is
     * compared first on presence, where unset sorts before set because Boolean false is less than
     * true, then on value through TBaseHelper. Example: a batch without followers_v2 against an
     * otherwise identical batch that has it returns -1.
     */
    public int compareWith(IdentityChangedBatch identityChangedBatch) {
        if (!IdentityChangedBatch.class.equals(identityChangedBatch.getClass())) {
            return IdentityChangedBatch.class.getName().compareTo(identityChangedBatch.getClass().getName());
        }
        int compareTo = Boolean.valueOf(isSetAppId()).compareTo(Boolean.valueOf(identityChangedBatch.isSetAppId()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (isSetAppId()) {
            // TBaseHelper compares binary values byte by byte.
            compareTo = TBaseHelper.compareTo(this.appId, identityChangedBatch.appId);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        compareTo = Boolean.valueOf(isSetFollowers()).compareTo(Boolean.valueOf(identityChangedBatch.isSetFollowers()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (isSetFollowers()) {
            // TBaseHelper compares list sizes before elements, so a shorter followers list sorts
            // first whatever its contents.
            compareTo = TBaseHelper.compareTo(this.followers, identityChangedBatch.followers);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        compareTo = Boolean.valueOf(isSetPatch()).compareTo(Boolean.valueOf(identityChangedBatch.isSetPatch()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (isSetPatch()) {
            compareTo = TBaseHelper.compareTo(this.patch, identityChangedBatch.patch);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        compareTo = Boolean.valueOf(isSetFollowersV2()).compareTo(Boolean.valueOf(identityChangedBatch.isSetFollowersV2()));
        if (compareTo != 0) {
            return compareTo;
        }
        if (isSetFollowersV2()) {
            compareTo = TBaseHelper.compareTo(this.followersV2, identityChangedBatch.followersV2);
            if (compareTo != 0) {
                return compareTo;
            }
        }
        return 0;
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        // A tuple protocol reports TupleScheme and other protocols report StandardScheme, and each
        // call builds a fresh scheme object from the factory.
        SCHEME_FACTORIES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        SCHEME_FACTORIES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    static {
        // Both factories are registered here, before the first read or write can look them up.
        SCHEME_FACTORIES.put(StandardScheme.class, new IdentityChangedBatchStandardSchemeFactory());
        SCHEME_FACTORIES.put(TupleScheme.class, new IdentityChangedBatchTupleSchemeFactory());
        // EnumMap keeps its entries in enum declaration order, which matches field ids 1 to 4.
        Map<_Fields, FieldMetaData> enumMap = new EnumMap<>(_Fields.class);
        enumMap.put(_Fields.APP_ID, new FieldMetaData("app_id", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING, "UUID")));
        enumMap.put(_Fields.FOLLOWERS, new FieldMetaData("followers", TFieldRequirementType.REQUIRED, new ListMetaData(TType.LIST, new FieldValueMetaData(TType.STRING, "UUID"))));
        enumMap.put(_Fields.PATCH, new FieldMetaData("patch", TFieldRequirementType.REQUIRED, new StructMetaData(TType.STRUCT, IdentityPatch.class)));
        enumMap.put(_Fields.FOLLOWERS_V2, new FieldMetaData("followers_v2", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, Follower.class))));
        META_DATA_MAP = Collections.unmodifiableMap(enumMap);
        // Registration lets libthrift find this metadata by struct class.
        FieldMetaData.addStructMetaDataMap(IdentityChangedBatch.class, META_DATA_MAP);
    }

    /**
     * Writes each present field with its id and wire type and reads fields back in any order, so
     * peers may add or drop fields.
     */
    private static class IdentityChangedBatchStandardScheme extends StandardScheme {
        @Override
        public void write(TProtocol oprot, TBase struct) throws TException {
            write(oprot, (IdentityChangedBatch) struct);
        }

        @Override
        public void read(TProtocol iprot, TBase struct) throws TException {
            read(iprot, (IdentityChangedBatch) struct);
        }

        /**
         * Loops until the STOP marker. An id outside 1 to 4, or a known id sent with an unexpected
         * wire type, is skipped rather than rejected. A repeated id overwrites the earlier value.
         * validate runs only after STOP, so a missing required field is reported after the whole
         * struct has been consumed.
         */
        public void read(TProtocol iprot, IdentityChangedBatch obj) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField field = iprot.readFieldBegin();
                if (field.type == TType.STOP) {
                    iprot.readStructEnd();
                    obj.validate();
                    return;
                }
                TList list;
                switch (field.id) {
                    case 1:
                        if (field.type != TType.STRING) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            obj.appId = iprot.readBinary();
                            obj.setAppIdIsSet(true);
                            break;
                        }
                    case 2:
                        if (field.type != TType.LIST) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        list = iprot.readListBegin();
                        // The list is pre-sized from the count on the wire. A count of 0 gives an
                        // empty but set followers list.
                        obj.followers = new ArrayList<>(list.size);
                        for (int i = 0; i < list.size; i++) {
                            obj.followers.add(iprot.readBinary());
                        }
                        iprot.readListEnd();
                        obj.setFollowersIsSet(true);
                        break;
                    case 3:
                        if (field.type != TType.STRUCT) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        } else {
                            // Each read builds a new nested struct, so an old patch on obj is
                            // replaced rather than merged.
                            obj.patch = new IdentityPatch();
                            obj.patch.read(iprot);
                            obj.setPatchIsSet(true);
                            break;
                        }
                    case 4:
                        if (field.type != TType.LIST) {
                            TProtocolUtil.skip(iprot, field.type);
                            break;
                        }
                        list = iprot.readListBegin();
                        // Each element is a new Follower filled by its own read.
                        obj.followersV2 = new ArrayList<>(list.size);
                        for (int i = 0; i < list.size; i++) {
                            Follower follower = new Follower();
                            follower.read(iprot);
                            obj.followersV2.add(follower);
                        }
                        iprot.readListEnd();
                        obj.setFollowersV2IsSet(true);
                        break;
                    default:
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                }
                // readFieldEnd also follows skipped fields, which keeps the protocol's field
                // framing balanced.
                iprot.readFieldEnd();
            }
        }

        /**
         * Validates first, so an incomplete struct throws before any bytes reach the protocol.
         * Unset fields are left out rather than written as null, and each list header carries its
         * element type and count.
         */
        public void write(TProtocol oprot, IdentityChangedBatch obj) throws TException {
            obj.validate();
            oprot.writeStructBegin(IdentityChangedBatch.STRUCT_DESC);
            if (obj.appId != null) {
                oprot.writeFieldBegin(IdentityChangedBatch.APP_ID_FIELD_DESC);
                oprot.writeBinary(obj.appId);
                oprot.writeFieldEnd();
            }
            if (obj.followers != null) {
                oprot.writeFieldBegin(IdentityChangedBatch.FOLLOWERS_FIELD_DESC);
                oprot.writeListBegin(new TList(TType.STRING, obj.followers.size()));
                for (ByteBuffer buffer : obj.followers) {
                    oprot.writeBinary(buffer);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            if (obj.patch != null) {
                oprot.writeFieldBegin(IdentityChangedBatch.PATCH_FIELD_DESC);
                obj.patch.write(oprot);
                oprot.writeFieldEnd();
            }
            if (obj.followersV2 != null && obj.isSetFollowersV2()) {
                oprot.writeFieldBegin(IdentityChangedBatch.FOLLOWERS_V2_FIELD_DESC);
                oprot.writeListBegin(new TList(TType.STRUCT, obj.followersV2.size()));
                for (Follower follower : obj.followersV2) {
                    follower.write(oprot);
                }
                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }
            // The STOP marker ends the struct; the reader's loop finishes on it.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class IdentityChangedBatchStandardSchemeFactory implements SchemeFactory {
        public IdentityChangedBatchStandardScheme createScheme() {
            return new IdentityChangedBatchStandardScheme();
        }

        @Override
        public IScheme getScheme() {
            return createScheme();
        }
    }

    /**
     * Writes fields by position, without ids or types, so both ends must use the same field order.
     * One presence bit covers the single optional field. app_id, followers and patch are written
     * without a null check, so all three must be non-null before writing.
     */
    private static class IdentityChangedBatchTupleScheme extends TupleScheme<IdentityChangedBatch> {
        @Override
        public void write(TProtocol oprot, IdentityChangedBatch obj) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) oprot;
            tupleProtocol.writeBinary(obj.appId);
            // The list length goes out as a bare I32, with no element-type header.
            tupleProtocol.writeI32(obj.followers.size());
            for (ByteBuffer buffer : obj.followers) {
                tupleProtocol.writeBinary(buffer);
            }
            obj.patch.write(tupleProtocol);
            // Bit 0 stands for followers_v2; with a width of 1, the bit set takes one byte on the
            // wire.
            BitSet bitSet = new BitSet();
            if (obj.isSetFollowersV2()) {
                bitSet.set(0);
            }
            tupleProtocol.writeBitSet(bitSet, 1);
            // followers_v2 is written only when its bit was set, which keeps it aligned with the
            // reader's readBitSet check.
            if (obj.isSetFollowersV2()) {
                tupleProtocol.writeI32(obj.followersV2.size());
                for (Follower follower : obj.followersV2) {
                    follower.write(tupleProtocol);
                }
            }
        }

        /**
         * Reads in exactly the order write used: app_id, followers count and items, patch, the
         * presence bit set, then followers_v2 when bit 0 is set.
         */
        @Override
        public void read(TProtocol iprot, IdentityChangedBatch obj) throws TException {
            TTupleProtocol tupleProtocol = (TTupleProtocol) iprot;
            obj.appId = tupleProtocol.readBinary();
            obj.setAppIdIsSet(true);
            // The TList here only carries the count read from the stream; the element type is
            // fixed by this code.
            TList list = new TList(TType.STRING, tupleProtocol.readI32());
            obj.followers = new ArrayList<>(list.size);
            for (int i = 0; i < list.size; i++) {
                obj.followers.add(tupleProtocol.readBinary());
            }
            obj.setFollowersIsSet(true);
            obj.patch = new IdentityPatch();
            obj.patch.read(tupleProtocol);
            obj.setPatchIsSet(true);
            // When bit 0 is clear, followers_v2 is left as it was on obj.
            if (tupleProtocol.readBitSet(1).get(0)) {
                TList followersList = new TList(TType.STRUCT, tupleProtocol.readI32());
                obj.followersV2 = new ArrayList<>(followersList.size);
                for (int i = 0; i < followersList.size; i++) {
                    Follower follower = new Follower();
                    follower.read(tupleProtocol);
                    obj.followersV2.add(follower);
                }
                obj.setFollowersV2IsSet(true);
            }
        }
    }

    private static class IdentityChangedBatchTupleSchemeFactory implements SchemeFactory {
        public IdentityChangedBatchTupleScheme createScheme() {
            return new IdentityChangedBatchTupleScheme();
        }

        @Override
        public IScheme getScheme() {
            return createScheme();
        }
    }

    // TBase access by field id, as libthrift's generic code uses it
    @Override
    public _Fields fieldForId(int fieldId) {
        // Returns null for an id outside 1 to 4.
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
        // Presence is nullness here too, so this matches the typed isSet helpers.
        return getFieldValue(field) != null;
    }

    /**
     * Returns the field reference itself, so changes to a returned list or buffer show up in this
     * struct.
     */
    @Override
    public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
        switch ((_Fields) field) {
            case APP_ID:
                return appId;
            case FOLLOWERS:
                return followers;
            case PATCH:
                return patch;
            case FOLLOWERS_V2:
                return followersV2;
        }
        throw new IllegalArgumentException("Unknown field " + field);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
        switch ((_Fields) field) {
            case APP_ID:
                appId = (java.nio.ByteBuffer) value;
                break;
            case FOLLOWERS:
                followers = (List<ByteBuffer>) value;
                break;
            case PATCH:
                patch = (IdentityPatch) value;
                break;
            case FOLLOWERS_V2:
                followersV2 = (List<com.calroto.transport.thrift.identity.Follower>) value;
                break;
        }
    }

    @Override
    public IdentityChangedBatch deepCopy() {
        IdentityChangedBatch copy = new IdentityChangedBatch();
        copy.appId = appId == null ? null : org.apache.thrift.TBaseHelper.copyBinary(appId);
        copy.followers = followers == null ? null : followers.stream().map(org.apache.thrift.TBaseHelper::copyBinary).collect(java.util.stream.Collectors.toList());
        copy.patch = patch == null ? null : new IdentityPatch(patch);
        copy.followersV2 = followersV2 == null ? null : followersV2.stream().map(Follower::new).collect(java.util.stream.Collectors.toList());
        return copy;
    }

    @Override
    public void clear() {
        appId = null;
        followers = null;
        patch = null;
        followersV2 = null;
    }

    /**
     * Maps each field to its wire id and name, for generic lookup by id or by name.
     */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
        APP_ID((short) 1, "app_id"),
        FOLLOWERS((short) 2, "followers"),
        PATCH((short) 3, "patch"),
        FOLLOWERS_V2((short) 4, "followers_v2");

        /**
         * Built once in the static block from the declared names; findByName returns null for a
         * name not in it.
         */
        private static final Map<String, _Fields> BY_NAME;
        private final String fieldName;
        private final short thriftId;

        static {
            BY_NAME = new HashMap<>();
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        public static _Fields findByName(String name) {
            return BY_NAME.get(name);
        }

        /**
         * A switch over the wire ids, with null for any unknown id.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return APP_ID;
                case 2:
                    return FOLLOWERS;
                case 3:
                    return PATCH;
                case 4:
                    return FOLLOWERS_V2;
                default:
                    return null;
            }
        }

        /**
         * Same lookup as findByThriftId, but an unknown id throws instead of returning null.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        public String getFieldName() {
            return this.fieldName;
        }

        public short getThriftFieldId() {
            return this.thriftId;
        }
    }
}
