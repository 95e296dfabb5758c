/*
 * Defines a Thrift struct for one patch: a required operation code, a required property name and
 * an optional list of string values, with field ids 1, 2 and 3. Every read and write goes through
 * a scheme looked up in the static schemes map by the protocol's scheme class. Protocols on the
 * standard scheme get a tagged, field-by-field encoding that skips unknown fields and validates
 * required ones; the tuple protocol gets a positional encoding with a bit set for the optional
 * list. Java serialization uses the same code through the compact protocol, and equality and
 * ordering treat a null field as unset.
 */
package com.calroto.transport.thrift.sync;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;

public class LayerPatch implements Serializable, Cloneable, Comparable, org.apache.thrift.TBase {
    /**
     * These descriptors supply the names, wire types and ids written in standard-scheme field
     * headers; the ids must stay equal to the _Fields ids and to the case labels in readFields, or
     * written fields would be skipped on read.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("LayerPatch");
    private static final org.apache.thrift.protocol.TField OPERATION_FIELD_DESC = new org.apache.thrift.protocol.TField("operation", TType.I32, (short)1);
    private static final org.apache.thrift.protocol.TField PROPERTY_FIELD_DESC = new org.apache.thrift.protocol.TField("property", TType.STRING, (short)2);
    private static final org.apache.thrift.protocol.TField VALUES_FIELD_DESC = new org.apache.thrift.protocol.TField("values", TType.LIST, (short)3);

    /**
     * A null value is the only marker for an unset field; the isSet methods, validate and both
     * schemes all test for null, so there is no separate presence flag to keep in step.
     */
    public LayerPatchOperation operation;
    public String property;
    public List<String> values;
    private _Fields[] optionals;

    /**
     * Keyed by the class a protocol returns from getScheme and filled in the static block; read
     * and write call get on it, so a protocol reporting any other scheme class yields null and
     * fails with a NullPointerException.
     */
    private static final Map<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory> schemes = new HashMap<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory>();
    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;

    /**
     * Java deserialization decodes the bytes with TCompactProtocol, which reports the standard
     * scheme, so a stream missing operation or property fails in validate and reaches the caller
     * as an IOException wrapping the TProtocolException. It must stay paired with writeObject's
     * encoding.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Writing runs the standard scheme, which validates first, so serializing a patch without
     * operation or property throws IOException before any struct bytes are written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new IOException(te);
        }
    }

    /**
     * A new patch has all fields null, so it fails validate, and cannot be written with the
     * standard scheme, until operation and property are assigned.
     */
    public LayerPatch() {
        this.optionals = new _Fields[]{_Fields.VALUES};
    }

    public boolean isSetOperation() {
        return this.operation != null;
    }

    public boolean isSetProperty() {
        return this.property != null;
    }

    public boolean isSetValues() {
        return this.values != null;
    }

    @Override
    public int compareTo(Object other) {
        // Any argument that is not a LayerPatch throws ClassCastException here.
        return this.compareToLayerPatch((LayerPatch)other);
    }

    /**
     * Only the two required fields are checked, operation first, so the message names the first
     * missing one; values may be null. The standard scheme calls this after reading and before
     * writing, and the tuple scheme does not call it.
     */
    public void validate() throws org.apache.thrift.TException {
        if(this.operation == null) {
            throw new TProtocolException("Required field 'operation' was not present! Struct: " + this.toString());
        } else if(this.property == null) {
            throw new TProtocolException("Required field 'property' was not present! Struct: " + this.toString());
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant, which keeps hashCode consistent with equals
        // whatever the field contents.
        return 0;
    }

    public boolean equals(Object that) {
        if(that == null) {
            return false;
        } else {
            return that instanceof LayerPatch?this.isEqualTo((LayerPatch)that):false;
        }
    }

    /**
     * Unset fields print as null, and values is printed only when set; a patch with property p, no
     * operation and no values prints as LayerPatch(operation:null, property:p).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("LayerPatch(");
        sb.append("operation:");
        if(this.operation == null) {
            sb.append("null");
        } else {
            sb.append(this.operation);
        }

        sb.append(", ");
        sb.append("property:");
        if(this.property == null) {
            sb.append("null");
        } else {
            sb.append(this.property);
        }

        if(this.isSetValues()) {
            sb.append(", ");
            sb.append("values:");
            if(this.values == null) {
                sb.append("null");
            } else {
                sb.append(this.values);
            }
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Passing true has no effect; a field counts as set once it holds a non-null value, and only
     * false changes state, by clearing the field.
     */
    public void setOperationIsSet(boolean value) {
        if(!value) {
            this.operation = null;
        }

    }

    public void setPropertyIsSet(boolean value) {
        if(!value) {
            this.property = null;
        }

    }

    public void setValuesIsSet(boolean value) {
        if(!value) {
            this.values = null;
        }

    }

    /**
     * Each field is compared only when at least one side has it; set on one side only means
     * unequal, unset on both means equal. An empty values list is set, so a patch with values []
     * is not equal to one with values null.
     */
    public boolean isEqualTo(LayerPatch that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_operation = this.isSetOperation();
            boolean that_present_operation = that.isSetOperation();
            if(this_present_operation || that_present_operation) {
                if(!this_present_operation || !that_present_operation) {
                    return false;
                }

                if(!this.operation.equals(that.operation)) {
                    return false;
                }
            }

            boolean this_present_property = this.isSetProperty();
            boolean that_present_property = that.isSetProperty();
            if(this_present_property || that_present_property) {
                if(!this_present_property || !that_present_property) {
                    return false;
                }

                if(!this.property.equals(that.property)) {
                    return false;
                }
            }

            boolean this_present_values = this.isSetValues();
            boolean that_present_values = that.isSetValues();
            if(this_present_values || that_present_values) {
                if(!this_present_values || !that_present_values) {
                    return false;
                }

                if(!this.values.equals(that.values)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Orders first by class name when the other object's class differs, then field by field in id
     * order, settledness before content. A null argument throws NullPointerException at getClass.
     */
    public int compareToLayerPatch(LayerPatch other) {
        if(!LayerPatch.class.equals(other.getClass())) {
            return LayerPatch.class.getName().compareTo(other.getClass().getName());
        } else {
            // Boolean false sorts before true, so an unset field orders first: a patch with no
            // operation compares below one with any operation, whatever the other fields hold.
            int lastComparison = Boolean.valueOf(this.isSetOperation()).compareTo(Boolean.valueOf(other.isSetOperation()));
            if(lastComparison != 0) {
                return lastComparison;
            } else {
                if(this.isSetOperation()) {
                    // Delegates to the operation enum's compareTo, so patches order by declaration
                    // order of the operation constants.
                    lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.operation, other.operation);
                    if(lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetProperty()).compareTo(Boolean.valueOf(other.isSetProperty()));
                if(lastComparison != 0) {
                    return lastComparison;
                } else {
                    if(this.isSetProperty()) {
                        lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.property, other.property);
                        if(lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetValues()).compareTo(Boolean.valueOf(other.isSetValues()));
                    if(lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if(this.isSetValues()) {
                            // TBaseHelper compares list sizes before elements, so values ["a",
                            // "b"] sorts after ["z"] because 2 is greater than 1; equal-sized
                            // lists are then compared string by string.
                            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.values, other.values);
                            if(lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        return 0;
                    }
                }
            }
        }
    }

    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        // A new scheme instance is obtained from the factory on each call, and the protocol
        // decides which encoding is used, so the same struct reads differently from a tuple and a
        // standard protocol.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    static {
        // Both schemes are registered here during class initialization, which runs before any
        // instance can call read or write.
        schemes.put(org.apache.thrift.scheme.StandardScheme.class, new LayerPatch.LayerPatchStandardSchemeFactory());
        schemes.put(org.apache.thrift.scheme.TupleScheme.class, new LayerPatch.LayerPatchTupleSchemeFactory());
        Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        // The requirement types recorded here match what validate enforces: operation and property
        // required, values optional.
        tmpMap.put(_Fields.OPERATION, new org.apache.thrift.meta_data.FieldMetaData("operation", TFieldRequirementType.REQUIRED, new org.apache.thrift.meta_data.EnumMetaData(TType.ENUM, LayerPatchOperation.class)));
        tmpMap.put(_Fields.PROPERTY, new org.apache.thrift.meta_data.FieldMetaData("property", TFieldRequirementType.REQUIRED, new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.VALUES, new org.apache.thrift.meta_data.FieldMetaData("values", TFieldRequirementType.OPTIONAL, new org.apache.thrift.meta_data.ListMetaData(TType.LIST, new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this map globally under LayerPatch.class so libthrift's metadata lookups by
        // class can find the field descriptions.
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(LayerPatch.class, metaDataMap);
    }

    // TBase access by field id, as libthrift's generic code uses it
    @Override
    public _Fields fieldForId(int fieldId) {
        // Returns null for any id other than 1, 2 or 3.
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
        // Presence is derived from getFieldValue, so it agrees with the null-means-unset rule used
        // everywhere else.
        return getFieldValue(field) != null;
    }

    @Override
    public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
        // A null field throws NullPointerException at the switch, and a TFieldIdEnum that is not
        // this _Fields throws ClassCastException.
        switch ((_Fields) field) {
            case OPERATION:
                return operation;
            case PROPERTY:
                return property;
            case VALUES:
                return values;
        }
        throw new IllegalArgumentException("Unknown field " + field);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
        switch ((_Fields) field) {
            case OPERATION:
                // Each cast throws ClassCastException for a value of the wrong type, and a null
                // value leaves the field unset.
                operation = (LayerPatchOperation) value;
                break;
            case PROPERTY:
                property = (String) value;
                break;
            case VALUES:
                values = (List<String>) value;
                break;
        }
    }

    @Override
    public LayerPatch deepCopy() {
        // The enum and the String are immutable and shared with the original; only the values list
        // is copied into a new ArrayList, so changing the copy's list does not change the
        // original's.
        LayerPatch copy = new LayerPatch();
        copy.operation = operation;
        copy.property = property;
        copy.values = values == null ? null : new ArrayList<>(values);
        return copy;
    }

    @Override
    public void clear() {
        // Leaves every field unset, so the patch fails validate afterwards.
        operation = null;
        property = null;
        values = null;
    }

    /**
     * Maps each field to its Thrift id and name; the ids 1 to 3 are the ones written in
     * standard-scheme field headers.
     */
    public static enum _Fields implements org.apache.thrift.TFieldIdEnum {
        OPERATION((short)1, "operation"),
        PROPERTY((short)2, "property"),
        VALUES((short)3, "values");

        /**
         * Filled in the static block below, because enum constants are constructed before the
         * enum's other static fields are initialized, so the constructor could not add to this
         * map.
         */
        private static final Map<String, _Fields> BY_NAME = new HashMap<>();
        private final short thriftId;
        private final String fieldName;

        /**
         * Returns null for unknown ids, which lets generic callers skip fields they do not know.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return OPERATION;
                case 2:
                    return PROPERTY;
                case 3:
                    return VALUES;
                default:
                    return null;
            }
        }

        /**
         * Use this variant where an unknown id must be an error; for example id 4 throws
         * IllegalArgumentException naming the id.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if(fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        /**
         * Matches the exact field names such as "values" and returns null for any other string.
         */
        public static _Fields findByName(String name) {
            return BY_NAME.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this.thriftId;
        }

        public String getFieldName() {
            return this.fieldName;
        }

        static {
            // Runs once after all constants exist, so each of the three is in the map before any
            // lookup.
            Iterator<_Fields> iterator = EnumSet.allOf(_Fields.class).iterator();

            while(iterator.hasNext()) {
                _Fields field = iterator.next();
                BY_NAME.put(field.getFieldName(), field);
            }

        }
    }

    /**
     * Writes fields by position with no ids or type tags, so reader and writer must agree on the
     * field order. Operation and property are written without presence bits, so both must be
     * non-null; validate is not called, and a null operation throws NullPointerException at
     * getValue.
     */
    private static class LayerPatchTupleScheme extends org.apache.thrift.scheme.TupleScheme<LayerPatch> {
        public void write(org.apache.thrift.protocol.TProtocol prot, LayerPatch struct) throws org.apache.thrift.TException {
            TTupleProtocol oprot = (TTupleProtocol)prot;
            oprot.writeI32(struct.operation.getValue());
            oprot.writeString(struct.property);
            // One bit per optional field; bit 0 is set when values is non-null, including an empty
            // list, so the reader can tell an empty list from an unset one.
            BitSet optionals = new BitSet();
            if(struct.isSetValues()) {
                optionals.set(0);
            }

            oprot.writeBitSet(optionals, 1);
            if(struct.isSetValues()) {
                // The element count is written as a plain i32 with no element-type header, unlike
                // the standard scheme's list header.
                oprot.writeI32(struct.values.size());
                Iterator<String> iterator = struct.values.iterator();

                while(iterator.hasNext()) {
                    String value = iterator.next();
                    oprot.writeString(value);
                }
            }

        }

        public void read(org.apache.thrift.protocol.TProtocol prot, LayerPatch struct) throws org.apache.thrift.TException {
            TTupleProtocol iprot = (TTupleProtocol)prot;
            // Reads in the same order write produced them: operation, property, then the one-bit
            // optional set, so changing either side alone misaligns every later field.
            struct.operation = LayerPatchOperation.findByValue(iprot.readI32());
            struct.setOperationIsSet(true);
            struct.property = iprot.readString();
            struct.setPropertyIsSet(true);
            // The width of 1 must equal the width passed to writeBitSet, or the bits would be read
            // from the wrong number of bytes.
            BitSet incoming = iprot.readBitSet(1);
            if(incoming.get(0)) {
                // The TList is built locally only to hold the count read from the stream, since
                // the tuple encoding has no list header.
                org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(TType.STRING, iprot.readI32());
                struct.values = new ArrayList<>(list.size);

                for(int i = 0; i < list.size; ++i) {
                    String element = iprot.readString();
                    struct.values.add(element);
                }

                struct.setValuesIsSet(true);
            }

        }
    }

    private static class LayerPatchTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        public LayerPatch.LayerPatchTupleScheme getScheme() {
            return new LayerPatch.LayerPatchTupleScheme();
        }
    }

    private static class LayerPatchStandardScheme extends org.apache.thrift.scheme.StandardScheme {
        public void read(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
            this.readFields(iprot, (LayerPatch)struct);
        }

        public void readFields(org.apache.thrift.protocol.TProtocol iprot, LayerPatch struct) throws org.apache.thrift.TException {
            iprot.readStructBegin();

            // Reads field after field until a STOP field; any number of fields in any order is
            // accepted, and a repeated id overwrites the earlier value.
            while(true) {
                org.apache.thrift.protocol.TField schemeField = iprot.readFieldBegin();
                if(schemeField.type == TType.STOP) {
                    iprot.readStructEnd();
                    // Validation runs only after the whole struct is consumed, so a missing
                    // required field throws TProtocolException after the fields already read have
                    // been stored on the struct.
                    struct.validate();
                    return;
                }

                // A known id with an unexpected wire type is skipped rather than rejected, which
                // leaves that field unset; for operation or property the later validate then
                // rejects the struct. Unknown ids are skipped so data carrying extra fields can
                // still be read.
                switch(schemeField.id) {
                    case 1:
                        if(schemeField.type == TType.I32) {
                            struct.operation = LayerPatchOperation.findByValue(iprot.readI32());
                            struct.setOperationIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if(schemeField.type == TType.STRING) {
                            struct.property = iprot.readString();
                            struct.setPropertyIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if(schemeField.type == TType.LIST) {
                            // The list header supplies the element count, and each element is read
                            // as a string into a list presized to that count.
                            org.apache.thrift.protocol.TList list = iprot.readListBegin();
                            struct.values = new ArrayList<>(list.size);

                            for(int i = 0; i < list.size; ++i) {
                                String element = iprot.readString();
                                struct.values.add(element);
                            }

                            iprot.readListEnd();
                            struct.setValuesIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                iprot.readFieldEnd();
            }
        }

        public void write(org.apache.thrift.protocol.TProtocol oprot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
            this.writeFields(oprot, (LayerPatch)struct);
        }

        public void writeFields(org.apache.thrift.protocol.TProtocol oprot, LayerPatch struct) throws org.apache.thrift.TException {
            // Validation comes before writeStructBegin, so nothing reaches the protocol when a
            // required field is missing.
            struct.validate();
            oprot.writeStructBegin(LayerPatch.STRUCT_DESC);
            if(struct.operation != null) {
                oprot.writeFieldBegin(LayerPatch.OPERATION_FIELD_DESC);
                oprot.writeI32(struct.operation.getValue());
                oprot.writeFieldEnd();
            }

            if(struct.property != null) {
                oprot.writeFieldBegin(LayerPatch.PROPERTY_FIELD_DESC);
                oprot.writeString(struct.property);
                oprot.writeFieldEnd();
            }

            // Values is omitted entirely when null, while an empty list is written with size 0, so
            // a reader gets back an empty list rather than an unset field.
            if(struct.values != null && struct.isSetValues()) {
                oprot.writeFieldBegin(LayerPatch.VALUES_FIELD_DESC);
                oprot.writeListBegin(new org.apache.thrift.protocol.TList(TType.STRING, struct.values.size()));
                Iterator<String> iterator = struct.values.iterator();

                while(iterator.hasNext()) {
                    String value = iterator.next();
                    oprot.writeString(value);
                }

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }

            // The STOP field ends the struct; readFields loops until it sees it, so it must follow
            // the last field.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class LayerPatchStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        /**
         * Each call returns a new scheme instance.
         */
        public LayerPatch.LayerPatchStandardScheme getScheme() {
            return new LayerPatch.LayerPatchStandardScheme();
        }
    }
}
