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

import lsdkb.lsdka.lsdka.a.e_2;
import lsdkb.lsdka.lsdka.g_2;
import lsdkb.lsdka.lsdka.lsdkb.f_2;
import lsdkb.lsdka.lsdka.lsdkb.i_2;
import lsdkb.lsdka.lsdka.lsdkb.j;
import lsdkb.lsdka.lsdka.lsdkb.l;
import lsdkb.lsdka.lsdka.lsdkb.m;

/**
 * A wire struct with a required code and optional message and details. Presence is tracked only by
 * non-null fields, so setting a field to null is the same as leaving it unset.
 */
public class Error implements Serializable, Cloneable, Comparable<Error>, lsdkb.lsdka.lsdka.c_2 {
    private static final l STRUCT_DESC = new l("Error");
    private static final lsdkb.lsdka.lsdka.lsdkb.c_2 CODE_FIELD_DESC =
        new lsdkb.lsdka.lsdka.lsdkb.c_2("code", (byte) 8, (short) 1);
    private static final lsdkb.lsdka.lsdka.lsdkb.c_2 MESSAGE_FIELD_DESC =
        new lsdkb.lsdka.lsdka.lsdkb.c_2("message", (byte) 11, (short) 2);
    private static final lsdkb.lsdka.lsdka.lsdkb.c_2 DETAILS_FIELD_DESC =
        new lsdkb.lsdka.lsdka.lsdkb.c_2("details", (byte) 13, (short) 3);
    private static final Map<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2> SCHEMES =
        new HashMap<>();

    static {
        SCHEMES.put(lsdkb.lsdka.lsdka.b.c_2.class, new ErrorStandardSchemeFactory());
        SCHEMES.put(lsdkb.lsdka.lsdka.b.d_2.class, new ErrorTupleSchemeFactory());
    }

    public static final Map<_Fields, lsdkb.lsdka.lsdka.a.b_2> metaDataMap;

    public ErrorCode code;
    public String message;
    public Map<String, String> details;
    private _Fields optionalFields[] = {_Fields.MESSAGE, _Fields.DETAILS};

    static {
        Map<_Fields, lsdkb.lsdka.lsdka.a.b_2> tmpMap = new EnumMap<>(_Fields.class);
        tmpMap.put(_Fields.CODE, new lsdkb.lsdka.lsdka.a.b_2("code", (byte) 1,
            new lsdkb.lsdka.lsdka.a.a_2((byte) 16, ErrorCode.class)));
        tmpMap.put(_Fields.MESSAGE, new lsdkb.lsdka.lsdka.a.b_2("message", (byte) 2,
            new lsdkb.lsdka.lsdka.a.c_2((byte) 11)));
        tmpMap.put(_Fields.DETAILS, new lsdkb.lsdka.lsdka.a.b_2("details", (byte) 2,
            new e_2((byte) 13, new lsdkb.lsdka.lsdka.a.c_2((byte) 11), new lsdkb.lsdka.lsdka.a.c_2((byte) 11))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        lsdkb.lsdka.lsdka.a.b_2.a(Error.class, metaDataMap);
    }

    public ErrorCode getCode() {
        return this.code;
    }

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
        // Every instance hashes to 0. This keeps the hash consistent with equals, but every Error
        // lands in the same hash bucket.
        return 0;
    }

    @Override
    public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot) throws g_2 {
        // The scheme is picked by the protocol's own scheme class. A protocol whose class is not
        // registered in SCHEMES makes get return null, and the chained call then throws
        // NullPointerException.
        SCHEMES.get(iprot.a()).b().b(iprot, this);
    }

    @Override
    public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot) throws g_2 {
        SCHEMES.get(oprot.a()).b().a(oprot, this);
    }

    public void validate() throws g_2 {
        // Only code is required, so this check fails when a read sees no valid code field. It also
        // fails when the decoded code number has no ErrorCode, because findByValue then returns
        // null.
        if (this.code == null) {
            throw new i_2("Required field 'code' was not present! Struct: " + this.toString());
        }
    }

    /**
     * Java serialization is routed through the struct's own protocol writer, so the stream carries
     * the encoded fields rather than default object fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            b(new lsdkb.lsdka.lsdka.lsdkb.b_2(new lsdkb.lsdka.lsdka.lsdkd.a_2(out)));
        } catch (g_2 te) {
            // The checked protocol exception is wrapped because writeObject and readObject may
            // only throw IOException.
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            a(new lsdkb.lsdka.lsdka.lsdkb.b_2(new lsdkb.lsdka.lsdka.lsdkd.a_2(in)));
        } catch (g_2 te) {
            throw new IOException(te);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Error(");
        boolean first = true;

        builder.append("code:");
        if (this.code == null) {
            builder.append("null");
        } else {
            builder.append(this.code);
        }
        // Code is always printed even when null, so first is cleared before the optional fields
        // are appended.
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

    /**
     * New instances start with the first enum constant as code, so validate passes on an untouched
     * object.
     */
    public Error() {
        this.code = ErrorCode.AT_UNSPECIFIED_ERROR;
    }

    /**
     * Passing true does nothing here; a field only counts as set once it holds a non-null value.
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

        boolean this_present_code = this.isSetCode();
        boolean that_present_code = that.isSetCode();
        // Two unset fields compare equal; a field set on only one side makes the structs unequal.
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
        // An instance of a subclass is ordered by class name before any field is compared.
        if (!Error.class.equals(other.getClass())) {
            return Error.class.getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;

        // Unset sorts before set, since false compares below true; values are compared only when
        // both sides are set.
        lastComparison = Boolean.valueOf(isSetCode()).compareTo(other.isSetCode());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCode()) {
            lastComparison = lsdkb.lsdka.lsdka.e_2.a(this.code, other.code);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMessage()).compareTo(other.isSetMessage());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMessage()) {
            lastComparison = lsdkb.lsdka.lsdka.e_2.a(this.message, other.message);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDetails()).compareTo(other.isSetDetails());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDetails()) {
            lastComparison = lsdkb.lsdka.lsdka.e_2.a(this.details, other.details);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public enum _Fields {
        CODE((short) 1, "code"),
        MESSAGE((short) 2, "message"),
        DETAILS((short) 3, "details");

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
         * Unknown ids return null so callers can skip fields from a newer schema instead of
         * failing.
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

    private static class ErrorStandardScheme extends lsdkb.lsdka.lsdka.b.c_2 {

        // Generic entry points forward to the typed write and read below
        @Override
        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot, lsdkb.lsdka.lsdka.c_2 struct) throws g_2 {
            write(oprot, (Error) struct);
        }

        @Override
        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot, lsdkb.lsdka.lsdka.c_2 struct) throws g_2 {
            read(iprot, (Error) struct);
        }

        public void read(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot, Error struct) throws g_2 {
            lsdkb.lsdka.lsdka.lsdkb.c_2 schemeField;
            iprot.h();
            while(true) {
                schemeField = iprot.j();
                // A field type of 0 marks the end of the struct's fields.
                if(schemeField.b == 0) {
                    break;
                }

                switch(schemeField.c) {
                    case 1: /* CODE */
                        // Each case reads a value only when the wire type matches the declared one
                        // (8, 11 or 13). Otherwise the value is skipped, so a type mismatch drops
                        // the field instead of corrupting the read.
                        if(schemeField.b == 8) {
                            struct.code = ErrorCode.findByValue(iprot.u());
                            struct.setCodeIsSet(true);
                        } else {
                            j.a(iprot, schemeField.b);
                        }
                        break;
                    case 2: /* MESSAGE */
                        if(schemeField.b == 11) {
                            struct.message = iprot.x();
                            struct.setMessageIsSet(true);
                        } else {
                            j.a(iprot, schemeField.b);
                        }
                        break;
                    case 3: /* DETAILS */
                        if(schemeField.b == 13) {
                            {
                                f_2 _map0 = iprot.l();
                                // Capacity is twice the entry count to keep the map under its load
                                // factor. For example, 3 entries give a capacity of 6.
                                struct.details = new HashMap<>(2*_map0.c);
                                for(int _i1 = 0; _i1 < _map0.c; ++_i1) {
                                    String _key2;
                                    String _val3;
                                    _key2 = iprot.x();
                                    _val3 = iprot.x();
                                    // A repeated key keeps the last value read.
                                    struct.details.put(_key2, _val3);
                                }
                                iprot.m();
                            }
                            struct.setDetailsIsSet(true);
                        } else {
                            j.a(iprot, schemeField.b);
                        }
                        break;
                    default:
                        j.a(iprot, schemeField.b);
                }
                // Called after every field, including skipped ones, to close the field frame.
                iprot.k();
            }
            iprot.i();
            // Validation runs after all fields are consumed, so the whole struct is read off the
            // stream even when code is missing.
            struct.validate();
        }

        public void write(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot, Error struct) throws g_2 {
            // Validating before writing anything means a null code never leaves a partial struct
            // on the wire.
            struct.validate();

            oprot.a(STRUCT_DESC);
            if(struct.code != null) {
                oprot.a(CODE_FIELD_DESC);
                oprot.a(struct.code.getValue());
                oprot.c();
            }
            if(struct.message != null) {
                if(struct.isSetMessage()) {
                    oprot.a(MESSAGE_FIELD_DESC);
                    oprot.a(struct.message);
                    oprot.c();
                }
            }
            if(struct.details != null) {
                if(struct.isSetDetails()) {
                    oprot.a(DETAILS_FIELD_DESC);
                    // The map header declares key and value type 11 and the entry count. The
                    // writer must then emit exactly that many key and value pairs.
                    oprot.a(new f_2((byte) 11, (byte) 11, struct.details.size()));
                    for(Map.Entry<String, String> _iter4 : struct.details.entrySet()) {
                        oprot.a(_iter4.getKey());
                        oprot.a(_iter4.getValue());
                    }
                    oprot.e();
                    oprot.c();
                }
            }
            oprot.d();
            oprot.b();
        }
    }

    private static class ErrorStandardSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        public ErrorStandardScheme getStandardScheme() {
            return new ErrorStandardScheme();
        }

        @Override
        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return getStandardScheme();
        }
    }

    /**
     * The compact form sends no field ids or types. Both sides must agree on field order and on
     * the two-bit presence mask, so it only works between peers built from the same schema.
     */
    private static class ErrorTupleScheme extends lsdkb.lsdka.lsdka.b.d_2<Error> {

        @Override
        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, Error struct) throws g_2 {
            m oprot = (m) prot;
            // Code is written with no null check because it is required. A null code throws
            // NullPointerException here, since this path does not call validate.
            oprot.a(struct.code.getValue());
            BitSet optionals = new BitSet();
            if(struct.isSetMessage()) {
                optionals.set(0);
            }
            if(struct.isSetDetails()) {
                optionals.set(1);
            }
            // Bit 0 marks message and bit 1 marks details. For example, only details present gives
            // the mask 0b10.
            oprot.a(optionals, 2);
            if(struct.isSetMessage()) {
                oprot.a(struct.message);
            }
            if(struct.isSetDetails()) {
                oprot.a(struct.details.size());
                for(Map.Entry<String, String> _iter5 : struct.details.entrySet()) {
                    oprot.a(_iter5.getKey());
                    oprot.a(_iter5.getValue());
                }
            }
        }

        @Override
        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, Error struct) throws g_2 {
            m iprot = (m) prot;
            // An unknown code number leaves code null, and no validate call here rejects it.
            struct.code = ErrorCode.findByValue(iprot.u());
            struct.setCodeIsSet(true);
            BitSet incoming = iprot.b(2);
            if(incoming.get(0)) {
                struct.message = iprot.x();
                struct.setMessageIsSet(true);
            }
            if(incoming.get(1)) {
                {
                    // Only the entry count is on the wire. Both element types are fixed as strings
                    // by the schema.
                    f_2 _map6 = new f_2((byte) 11, (byte) 11, iprot.u());
                    struct.details = new HashMap<>(2*_map6.c);
                    for(int _i7 = 0; _i7 < _map6.c; ++_i7) {
                        String _key8;
                        String _val9;
                        _key8 = iprot.x();
                        _val9 = iprot.x();
                        struct.details.put(_key8, _val9);
                    }
                }
                struct.setDetailsIsSet(true);
            }
        }
    }

    private static class ErrorTupleSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        public ErrorTupleScheme getTupleScheme() {
            return new ErrorTupleScheme();
        }

        @Override
        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return getTupleScheme();
        }
    }
}
