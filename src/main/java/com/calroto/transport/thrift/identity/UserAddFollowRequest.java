/*
 * Holds a request with one required list of strings, follows, and converts it to and from Thrift
 * wire data. Serialization goes through read and write. These look up a scheme factory in the
 * static schemes map by the scheme class the protocol reports. The standard scheme writes tagged
 * fields and skips unknown ones, while the tuple scheme writes only a count and the strings. Both
 * schemes fill the public follows field directly, and a field counts as present exactly when
 * follows is non-null. The _Fields enum and metaDataMap let generic Thrift code reach the field by
 * id or name, and Java serialization is routed through the compact protocol.
 */
package com.calroto.transport.thrift.identity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

public class UserAddFollowRequest implements Serializable, Cloneable, org.apache.thrift.TBase<UserAddFollowRequest, UserAddFollowRequest._Fields> {

    /**
     * The standard scheme writes these descriptors as headers, and the reader's switch expects
     * field id 1 with type LIST to match them.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("UserAddFollowRequest");

    private static final org.apache.thrift.protocol.TField FOLLOWS_FIELD_DESC = new org.apache.thrift.protocol.TField("follows", TType.LIST, (short) 1);

    /**
     * Keyed by the scheme class a protocol reports, so read and write pick the standard or tuple
     * encoding without knowing the protocol type; the static block below fills it once.
     */
    private static final Map<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory> schemes = new HashMap<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory>();
    static {
        schemes.put(org.apache.thrift.scheme.StandardScheme.class, new UserAddFollowRequestStandardSchemeFactory());
        schemes.put(org.apache.thrift.scheme.TupleScheme.class, new UserAddFollowRequestTupleSchemeFactory());
    }

    /**
     * The only data field, with no separate set flag, so every presence check in this class is a
     * null test on this list.
     */
    public java.util.List<String> follows;



    // TBase access by field id, as libthrift's generic code uses it
    @Override
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * A field counts as set exactly when its value is non-null; going through getFieldValue means
     * a field outside the switch throws there.
     */
    @Override
    public boolean isSet(_Fields field) {
        return getFieldValue(field) != null;
    }

    @Override
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case FOLLOWS:
                return follows;
        }
        throw new IllegalArgumentException("Unknown field " + field);
    }

    /**
     * The cast checks no element types; a null value unsets the field, and a field not handled by
     * the switch is ignored without error.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case FOLLOWS:
                follows = (java.util.List<String>) value;
                break;
        }
    }

    /**
     * The copy gets its own ArrayList, so later adds or removes on either list leave the other
     * unchanged; the immutable String elements are shared, and a null list stays null.
     */
    @Override
    public UserAddFollowRequest deepCopy() {
        UserAddFollowRequest copy = new UserAddFollowRequest();
        copy.follows = follows == null ? null : new java.util.ArrayList<>(follows);
        return copy;
    }

    @Override
    public void clear() {
        follows = null;
    }

    /**
     * Maps between Thrift field id, field name and constant; findByThriftId returns null for an id
     * it does not know, such as 2, and findByThriftIdOrThrow turns that null into an
     * IllegalArgumentException.
     */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
        FOLLOWS((short) 1, "follows");

        /**
         * Filled from every constant in the static block, so findByName("follows") gives FOLLOWS
         * and any other name gives null.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final short thriftId;
        private final String fieldName;

        _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        public static _Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return FOLLOWS; 
                default:
                    return null;
            }
        }

        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        public short getThriftFieldId() {
            return thriftId;
        }

        public String getFieldName() {
            return fieldName;
        }
    }

    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
    static {
        Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
        // Marks follows as a required list of strings; the map is then made unmodifiable and
        // registered under this class with libthrift's metadata registry.
        tmpMap.put(_Fields.FOLLOWS, new org.apache.thrift.meta_data.FieldMetaData("follows", TFieldRequirementType.REQUIRED,
            new org.apache.thrift.meta_data.ListMetaData(TType.LIST,
                new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(UserAddFollowRequest.class, metaDataMap);
    }

    public boolean isSetFollows() {
        return this.follows != null;
    }

    /**
     * Only false has an effect, clearing the list; true leaves follows untouched because presence
     * comes from the list being non-null, and the readers call it with true after assigning the
     * list.
     */
    public void setFollowsIsSet(boolean value) {
        if (!value) {
            this.follows = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof UserAddFollowRequest)
            return this.matches((UserAddFollowRequest)that);
        return false;
    }

    /**
     * Two requests match when follows is unset in both, or set in both with lists equal by
     * List.equals, which compares the strings in order; one set and one unset gives false.
     */
    public boolean matches(UserAddFollowRequest that) {
        if (that == null)
            return false;

        boolean this_present_follows = true && this.isSetFollows();
        boolean that_present_follows = true && that.isSetFollows();
        if (this_present_follows || that_present_follows) {
            if (!(this_present_follows && that_present_follows))
                return false;
            if (!this.follows.equals(that.follows))
                return false;
        }

        return true;
    }

    /**
     * Every instance returns the same constant, so any two requests that match also share a hash
     * code.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders first by class name when classes differ, then unset before set, then by the lists
     * through TBaseHelper; for example, an unset request against a set one compares Boolean false
     * to true and returns a negative value.
     */
    @Override
    public int compareTo(UserAddFollowRequest other) {
        if (!UserAddFollowRequest.class.equals(other.getClass())) {
            return UserAddFollowRequest.class.getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        lastComparison = Boolean.valueOf(isSetFollows()).compareTo(other.isSetFollows());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetFollows()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.follows, other.follows);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        // Each call obtains a scheme from the factory; the factories in this class build a new
        // scheme object every time.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("UserAddFollowRequest(");

        sb.append("follows:");
        if (this.follows == null) {
            sb.append("null");
        } else {
            sb.append(this.follows);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * The standard scheme calls this both after reading and before writing, so that encoding never
     * produces or accepts a request without follows; an empty list still passes.
     */
    public void validate() throws org.apache.thrift.TException {
        if (follows == null) {
            throw new org.apache.thrift.protocol.TProtocolException("Required field 'follows' was not present! Struct: " + toString());
        }
    }

    /**
     * Java serialization writes the struct with the compact protocol over the object stream and
     * wraps any TException in an IOException.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    /**
     * Mirrors writeObject, reading the compact encoding back into this instance.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    /**
     * Hands out a fresh standard scheme on every getScheme call, so reads and writes share no
     * scheme state.
     */
    private static class UserAddFollowRequestStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        public UserAddFollowRequestStandardScheme newScheme() {
            return new UserAddFollowRequestStandardScheme();
        }

        @Override
        public org.apache.thrift.scheme.IScheme getScheme() {
            return newScheme();
        }
    }

    private static class UserAddFollowRequestStandardScheme extends org.apache.thrift.scheme.StandardScheme {

        // Untyped scheme entry points delegate to the typed read and write below.
        @Override
        public void write(org.apache.thrift.protocol.TProtocol prot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
            write(prot, (UserAddFollowRequest) struct);
        }

        @Override
        public void read(org.apache.thrift.protocol.TProtocol prot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
            read(prot, (UserAddFollowRequest) struct);
        }

        /**
         * Reads field headers until the stop marker and dispatches on field id; a field with
         * another id, or id 1 with a type other than LIST, is passed to TProtocolUtil.skip so
         * parsing continues past it.
         */
        public void read(org.apache.thrift.protocol.TProtocol iprot, UserAddFollowRequest struct) throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TField schemeField;
            iprot.readStructBegin();
            while (true)
            {
                schemeField = iprot.readFieldBegin();
                // field type 0 marks the end of the struct
                if (schemeField.type == TType.STOP) {
                    break;
                }
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == TType.LIST) {
                            {
                                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                                // Preallocates using the count from the list header; if field 1
                                // appears twice, the later list replaces the earlier one instead
                                // of being appended to it.
                                struct.follows = new ArrayList<String>(list.size);
                                String elem;
                                for (int i = 0; i < list.size; ++i)
                                {
                                    elem = iprot.readString();
                                    struct.follows.add(elem);
                                }
                                iprot.readListEnd();
                            }
                            struct.setFollowsIsSet(true);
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
            // Runs only after the whole struct has been consumed, so a message lacking field 1
            // fails with TProtocolException instead of leaving follows null.
            struct.validate();
        }

        public void write(org.apache.thrift.protocol.TProtocol oprot, UserAddFollowRequest struct) throws org.apache.thrift.TException {
            // Checking first means a null follows throws before any bytes are written; after that
            // come the field header, a list header of STRING type with the size, each string, and
            // the stop marker.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            if (struct.follows != null) {
                oprot.writeFieldBegin(FOLLOWS_FIELD_DESC);
                {
                    oprot.writeListBegin(new org.apache.thrift.protocol.TList(TType.STRING, struct.follows.size()));
                    for (String follow : struct.follows)
                    {
                        oprot.writeString(follow);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class UserAddFollowRequestTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        public UserAddFollowRequestTupleScheme newScheme() {
            return new UserAddFollowRequestTupleScheme();
        }

        @Override
        public org.apache.thrift.scheme.IScheme getScheme() {
            return newScheme();
        }
    }

    /**
     * Writes no field headers and no stop marker: both sides take field 1 as present, so the
     * stream is an i32 count followed by that many strings, for example two strings a and b become
     * count 2, then a, then b.
     */
    private static class UserAddFollowRequestTupleScheme extends org.apache.thrift.scheme.TupleScheme<UserAddFollowRequest> {

        @Override
        public void write(org.apache.thrift.protocol.TProtocol prot, UserAddFollowRequest struct) throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
            // Calls size() on follows directly with no validate call, so follows has to be
            // non-null before writing with this scheme.
            oprot.writeI32(struct.follows.size());
            for (String follow : struct.follows)
            {
                oprot.writeString(follow);
            }
        }

        @Override
        public void read(org.apache.thrift.protocol.TProtocol prot, UserAddFollowRequest struct) throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
            {
                // The TList only carries the count read from the stream; its element type is fixed
                // to STRING because the tuple encoding sends no type.
                org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(TType.STRING, iprot.readI32());
                struct.follows = new ArrayList<String>(list.size);
                String elem;
                for (int i = 0; i < list.size; ++i)
                {
                    elem = iprot.readString();
                    struct.follows.add(elem);
                }
            }
            // No validate call follows, and the list was just assigned above, so the field always
            // ends up set after a tuple read.
            struct.setFollowsIsSet(true);
        }
    }

}
