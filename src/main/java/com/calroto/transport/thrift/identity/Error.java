/*
 * Holds an error reply as a Thrift struct with a required code, an optional message and an
 * optional string-to-string details map, and converts it to and from the wire. read and write look
 * up a codec in SCHEMES by the protocol's scheme class. The standard codec writes tagged fields
 * and skips unknown ones. The tuple codec writes the code, a two-bit presence mask and then only
 * the present optional fields. A field counts as set exactly when it is non-null, and Java
 * serialization reuses the same Thrift path through the compact protocol.
 */
package com.calroto.transport.thrift.identity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;

public class Error implements Serializable, Cloneable, org.apache.thrift.TBase<Error, Error._Fields> {
    private static final TStruct STRUCT_DESC = new TStruct("Error");
    /**
     * These descriptors carry wire ids 1 to 3 and their types. The ids must stay in step with
     * _Fields and with the case labels in the standard read switch, or read will skip those fields
     * as unknown.
     */
    private static final org.apache.thrift.protocol.TField CODE_FIELD_DESC =
        new org.apache.thrift.protocol.TField("code", TType.I32, (short) 1);
    private static final org.apache.thrift.protocol.TField MESSAGE_FIELD_DESC =
        new org.apache.thrift.protocol.TField("message", TType.STRING, (short) 2);
    private static final org.apache.thrift.protocol.TField DETAILS_FIELD_DESC =
        new org.apache.thrift.protocol.TField("details", TType.MAP, (short) 3);
    /**
     * Maps the scheme class a protocol reports to the factory for this struct's matching codec.
     * read and write index it directly, so only these two scheme classes are handled.
     */
    private static final Map<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory> SCHEMES =
        new HashMap<>();

    static {
        SCHEMES.put(org.apache.thrift.scheme.StandardScheme.class, new ErrorStandardSchemeFactory());
        SCHEMES.put(org.apache.thrift.scheme.TupleScheme.class, new ErrorTupleSchemeFactory());
    }

    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;

    public ErrorCode code;
    public String message;
    public Map<String, String> details;
    private _Fields optionalFields[] = {_Fields.MESSAGE, _Fields.DETAILS};

    static {
        // Builds per-field metadata in an EnumMap, then freezes it and registers it under
        // Error.class so libthrift's metadata lookups by struct class can find it. CODE is marked
        // REQUIRED, matching validate.
        Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        tmpMap.put(_Fields.CODE, new org.apache.thrift.meta_data.FieldMetaData("code", TFieldRequirementType.REQUIRED,
            new org.apache.thrift.meta_data.EnumMetaData(TType.ENUM, ErrorCode.class)));
        tmpMap.put(_Fields.MESSAGE, new org.apache.thrift.meta_data.FieldMetaData("message", TFieldRequirementType.OPTIONAL,
            new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.DETAILS, new org.apache.thrift.meta_data.FieldMetaData("details", TFieldRequirementType.OPTIONAL,
            new MapMetaData(TType.MAP, new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING), new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(Error.class, metaDataMap);
    }

    public ErrorCode getCode() {
        return this.code;
    }

    /**
     * There is no separate presence flag, so assigning null to the public field unsets it.
     */
    public boolean isSetCode() {
        return this.code != null;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSetMessage() {
        return this.message != null;
    }

    public boolean isSetDetails() {
        return this.details != null;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }

        if (that instanceof Error) {
            return this.equalsError((Error) that);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant hash agrees with equalsError, since equal objects always get the same value,
        // but every instance hashes alike.
        return 0;
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol iprot) throws TException {
        // A TTupleProtocol reports the tuple scheme and gets the tuple codec, while other
        // protocols such as binary or compact report the standard scheme.
        SCHEMES.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws TException {
        SCHEMES.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Only code is checked, and message and details may be absent. The standard codec calls this
     * after reading and before writing, so a missing code fails there, including one read as an
     * integer ErrorCode has no constant for.
     */
    public void validate() throws TException {
        if (this.code == null) {
            throw new TProtocolException("Required field 'code' was not present! Struct: " + this.toString());
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // The compact protocol reports the standard scheme, so Java serialization produces the
            // tagged Thrift encoding. TException is wrapped because writeObject may only throw
            // IOException.
            write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Fields are filled by the standard read, which also validates, so a stream without a
            // code surfaces as an IOException wrapping the TProtocolException.
            read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Error(");
        boolean first = true;

        // code is always printed, as null when unset. message and details appear only when set, so
        // their null branches are not reached here. Example: the default code plus message "x"
        // gives Error(code:AT_UNSPECIFIED_ERROR, message:x).
        builder.append("code:");
        if (this.code == null) {
            builder.append("null");
        } else {
            builder.append(this.code);
        }
        first = false;
        if (this.isSetMessage()) {
            if (!first) builder.append(", ");
            builder.append("message:");
            if (this.message == null) {
                builder.append("null");
            } else {
                builder.append(this.message);
            }
            first = false;
        }
        if (this.isSetDetails()) {
            if (!first) builder.append(", ");
            builder.append("details:");
            if (this.details == null) {
                builder.append("null");
            } else {
                builder.append(this.details);
            }
            first = false;
        }
        builder.append(")");
        return builder.toString();
    }

    public Error() {
        // A fresh instance passes validate at once because code starts at the unspecified-error
        // value rather than null.
        this.code = ErrorCode.AT_UNSPECIFIED_ERROR;
    }

    /**
     * Copies another error; the details map is copied, not shared.
     */
    public Error(Error other) {
        // Code and message are shared references, which is enough for an enum and a String. The
        // copied map still shares its String entries.
        this.code = other.code;
        this.message = other.message;
        this.details = other.details == null ? null : new HashMap<>(other.details);
    }

    /**
     * Passing true does nothing, because presence is just non-null. The readers call it with true
     * after assigning, and only false has an effect, which is to clear the field.
     */
    public void setCodeIsSet(boolean set) {
        if (!set) {
            this.code = null;
        }
    }

    public void setMessageIsSet(boolean set) {
        if (!set) {
            this.message = null;
        }
    }

    public void setDetailsIsSet(boolean set) {
        if (!set) {
            this.details = null;
        }
    }

    public boolean equalsError(Error that) {
        if (that == null) {
            return false;
        }

        // Each field is checked in two steps: if either side has it set, both must, and then the
        // values must be equal. Two unset fields count as equal, so both messages null passes,
        // while null against "x" returns false.
        boolean this_present_code = this.isSetCode();
        boolean that_present_code = that.isSetCode();
        if (this_present_code || that_present_code) {
            if (!(this_present_code && that_present_code)) {
                return false;
            }
            if (!this.code.equals(that.code)) {
                return false;
            }
        }

        boolean this_present_message = this.isSetMessage();
        boolean that_present_message = that.isSetMessage();
        if (this_present_message || that_present_message) {
            if (!(this_present_message && that_present_message)) {
                return false;
            }
            if (!this.message.equals(that.message)) {
                return false;
            }
        }

        boolean this_present_details = this.isSetDetails();
        boolean that_present_details = that.isSetDetails();
        if (this_present_details || that_present_details) {
            if (!(this_present_details && that_present_details)) {
                return false;
            }
            if (!this.details.equals(that.details)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int compareTo(Error other) {
        return compareToError(other);
    }

    public int compareToError(Error other) {
        // An argument whose runtime class is not exactly Error, such as a subclass, is ordered by
        // class name and no fields are compared.
        if (!Error.class.equals(other.getClass())) {
            return Error.class.getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;

        // Fields are compared in id order with presence first. Boolean ordering puts false before
        // true, so an unset field sorts first. Example: this lacks a code and other has one, so
        // FALSE.compareTo(TRUE) returns a negative value at once.
        lastComparison = Boolean.valueOf(isSetCode()).compareTo(other.isSetCode());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCode()) {
            // Reached only when both sides are set, because a presence mismatch has already
            // returned above.
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.code, other.code);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMessage()).compareTo(other.isSetMessage());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMessage()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.message, other.message);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDetails()).compareTo(other.isSetDetails());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDetails()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.details, other.details);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    // TBase access by field id, as libthrift's generic code uses it
    @Override
    public _Fields fieldForId(int fieldId) {
        // Unknown ids give null rather than an exception, and findByThriftIdOrThrow is the
        // throwing form.
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean isSet(_Fields field) {
        // Going through getFieldValue keeps this in agreement with the isSet methods: non-null
        // means set.
        return getFieldValue(field) != null;
    }

    @Override
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case CODE:
                return code;
            case MESSAGE:
                return message;
            case DETAILS:
                return details;
        }
        throw new IllegalArgumentException("Unknown field " + field);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
        // The casts are the only type checks, so a value of the wrong class throws
        // ClassCastException and null unsets the field. The details map is stored as given, with
        // no copy made.
        switch (field) {
            case CODE:
                code = (ErrorCode) value;
                break;
            case MESSAGE:
                message = (String) value;
                break;
            case DETAILS:
                details = (Map<String, String>) value;
                break;
        }
    }

    @Override
    public Error deepCopy() {
        return new Error(this);
    }

    @Override
    public void clear() {
        // Unlike the default constructor, this also leaves code null, so validate and both writers
        // fail until a code is set again.
        code = null;
        message = null;
        details = null;
    }

    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
        CODE((short) 1, "code"),
        MESSAGE((short) 2, "message"),
        DETAILS((short) 3, "details");

        /**
         * The static block below fills this once from every constant's field name, and findByName
         * returns null for any other name.
         */
        private static final Map<String, _Fields> BY_NAME = new HashMap<>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short thriftId;
        private final String fieldName;

        _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        public static _Fields findByName(String name) {
            return BY_NAME.get(name);
        }

        /**
         * These case ids must agree with the ids given to the constants above.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return CODE;
                case 2:
                    return MESSAGE;
                case 3:
                    return DETAILS;
                default:
                    return null;
            }
        }

        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field "+ fieldId + " doesn't exist!");
            }
            return fields;
        }

        public short getThriftFieldId() {
            return this.thriftId;
        }

        public String getFieldName() {
            return this.fieldName;
        }
    }

    /**
     * The standard codec tags each present field with its id and type and ends with a stop marker,
     * so readers can skip fields they don't know.
     */
    private static class ErrorStandardScheme extends org.apache.thrift.scheme.StandardScheme {

        // Generic entry points forward to the typed write and read below
        @Override
        public void write(org.apache.thrift.protocol.TProtocol oprot, org.apache.thrift.TBase struct) throws TException {
            write(oprot, (Error) struct);
        }

        @Override
        public void read(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.TBase struct) throws TException {
            read(iprot, (Error) struct);
        }

        public void read(org.apache.thrift.protocol.TProtocol iprot, Error struct) throws TException {
            org.apache.thrift.protocol.TField schemeField;
            iprot.readStructBegin();
            // Fields are read in whatever order they arrive until STOP. A known id with an
            // unexpected wire type is skipped rather than misread, and unknown ids are skipped
            // too, so a peer's extra fields are tolerated.
            while(true) {
                schemeField = iprot.readFieldBegin();
                if(schemeField.type == TType.STOP) {
                    break;
                }

                switch(schemeField.id) {
                    case 1: /* CODE */
                        if(schemeField.type == TType.I32) {
                            // findByValue returns null for an integer outside 1 to 7, which leaves
                            // code unset, and validate after the loop then throws.
                            struct.code = ErrorCode.findByValue(iprot.readI32());
                            struct.setCodeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: /* MESSAGE */
                        if(schemeField.type == TType.STRING) {
                            struct.message = iprot.readString();
                            struct.setMessageIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: /* DETAILS */
                        if(schemeField.type == TType.MAP) {
                            {
                                TMap _map0 = iprot.readMapBegin();
                                // A capacity of twice the announced size keeps the map under the
                                // default load factor while it fills, so a size of 3 gives an
                                // initial capacity of 6. For duplicate keys in the stream, the
                                // last value wins.
                                struct.details = new HashMap<>(2*_map0.size);
                                for(int _i1 = 0; _i1 < _map0.size; ++_i1) {
                                    String _key2;
                                    String _val3;
                                    _key2 = iprot.readString();
                                    _val3 = iprot.readString();
                                    struct.details.put(_key2, _val3);
                                }
                                iprot.readMapEnd();
                            }
                            struct.setDetailsIsSet(true);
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
            // This runs only after the whole struct is consumed, so a missing code throws after
            // the input has moved past this struct.
            struct.validate();
        }

        public void write(org.apache.thrift.protocol.TProtocol oprot, Error struct) throws TException {
            // Validating before writeStructBegin means a missing code throws before any byte of
            // this struct reaches the output.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            if(struct.code != null) {
                oprot.writeFieldBegin(CODE_FIELD_DESC);
                oprot.writeI32(struct.code.getValue());
                oprot.writeFieldEnd();
            }
            // Unset optional fields are left out entirely, so a reader leaves them null.
            if(struct.message != null) {
                if(struct.isSetMessage()) {
                    oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
                    oprot.writeString(struct.message);
                    oprot.writeFieldEnd();
                }
            }
            if(struct.details != null) {
                if(struct.isSetDetails()) {
                    oprot.writeFieldBegin(DETAILS_FIELD_DESC);
                    // The header announces the entry count before the pairs, so details must not
                    // change while it is being written.
                    oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, struct.details.size()));
                    for(Map.Entry<String, String> _iter4 : struct.details.entrySet()) {
                        oprot.writeString(_iter4.getKey());
                        oprot.writeString(_iter4.getValue());
                    }
                    oprot.writeMapEnd();
                    oprot.writeFieldEnd();
                }
            }
            // The stop marker is what ends the field loop in read.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class ErrorStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        /**
         * Each call returns a new codec instance, and the codec class holds no fields.
         */
        public ErrorStandardScheme getStandardScheme() {
            return new ErrorStandardScheme();
        }

        @Override
        public org.apache.thrift.scheme.IScheme getScheme() {
            return getStandardScheme();
        }
    }

    /**
     * The tuple codec sends values in a fixed order with no field ids or types, so both ends must
     * share this layout and cannot skip unknown fields.
     */
    private static class ErrorTupleScheme extends org.apache.thrift.scheme.TupleScheme<Error> {

        @Override
        public void write(org.apache.thrift.protocol.TProtocol prot, Error struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // This is written without validate, so the call requires a non-null code and throws
            // NullPointerException otherwise.
            oprot.writeI32(struct.code.getValue());
            // Bit 0 marks message and bit 1 marks details, sent as a two-bit set, so message set
            // and details unset sets only bit 0. The values then follow in the same order as the
            // bits.
            BitSet optionals = new BitSet();
            if(struct.isSetMessage()) {
                optionals.set(0);
            }
            if(struct.isSetDetails()) {
                optionals.set(1);
            }
            oprot.writeBitSet(optionals, 2);
            if(struct.isSetMessage()) {
                oprot.writeString(struct.message);
            }
            if(struct.isSetDetails()) {
                // Only the entry count comes before the pairs, because key and value types are
                // fixed as strings in this layout.
                oprot.writeI32(struct.details.size());
                for(Map.Entry<String, String> _iter5 : struct.details.entrySet()) {
                    oprot.writeString(_iter5.getKey());
                    oprot.writeString(_iter5.getValue());
                }
            }
        }

        @Override
        public void read(org.apache.thrift.protocol.TProtocol prot, Error struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // The code is always present in this layout. An integer ErrorCode has no constant for
            // yields null, and no validate runs after this read.
            struct.code = ErrorCode.findByValue(iprot.readI32());
            struct.setCodeIsSet(true);
            BitSet incoming = iprot.readBitSet(2);
            if(incoming.get(0)) {
                struct.message = iprot.readString();
                struct.setMessageIsSet(true);
            }
            if(incoming.get(1)) {
                {
                    // This local TMap only holds the count read from the stream, with the types
                    // fixed as strings.
                    TMap _map6 = new TMap(TType.STRING, TType.STRING, iprot.readI32());
                    struct.details = new HashMap<>(2*_map6.size);
                    for(int _i7 = 0; _i7 < _map6.size; ++_i7) {
                        String _key8;
                        String _val9;
                        _key8 = iprot.readString();
                        _val9 = iprot.readString();
                        struct.details.put(_key8, _val9);
                    }
                }
                struct.setDetailsIsSet(true);
            }
        }
    }

    private static class ErrorTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        /**
         * Each call returns a new tuple codec, which holds no fields.
         */
        public ErrorTupleScheme getTupleScheme() {
            return new ErrorTupleScheme();
        }

        @Override
        public org.apache.thrift.scheme.IScheme getScheme() {
            return getTupleScheme();
        }
    }
}
