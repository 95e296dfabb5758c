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

import lsdkb.lsdka.lsdka.lsdkb.i_2;
import lsdkb.lsdka.lsdka.lsdkb.j;
import lsdkb.lsdka.lsdka.lsdkb.m;

/**
 * A single patch: an operation applied to a named property, with an optional list of string
 * values. Operation and property are required; values may be absent.
 */
public class LayerPatch implements Serializable, Cloneable, Comparable, lsdkb.lsdka.lsdka.c_2 {
    private static final lsdkb.lsdka.lsdka.lsdkb.l STRUCT_DESC = new lsdkb.lsdka.lsdka.lsdkb.l("LayerPatch");
    /**
     * Field ids 1, 2 and 3 are what goes on the wire and must match the ids in _Fields and the
     * case labels in the standard scheme reader; renumbering breaks compatibility with existing
     * encoded data.
     */
    private static final lsdkb.lsdka.lsdka.lsdkb.c_2 OPERATION_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("operation", (byte)8, (short)1);
    private static final lsdkb.lsdka.lsdka.lsdkb.c_2 PROPERTY_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("property", (byte)11, (short)2);
    private static final lsdkb.lsdka.lsdka.lsdkb.c_2 VALUES_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("values", (byte)15, (short)3);

    public LayerPatchOperation operation;
    public String property;
    public List<String> values;
    /**
     * Lists VALUES as the one optional field; nothing else in this class reads it.
     */
    private _Fields[] optionals;

    private static final Map<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2> schemes = new HashMap<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2>();
    public static final Map<_Fields, lsdkb.lsdka.lsdka.a.b_2> metaDataMap;

    /**
     * Java serialization is routed through the struct's own encoding, so a failure in that
     * encoding surfaces as an IOException with the original as its cause.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            a(new lsdkb.lsdka.lsdka.lsdkb.b_2(new lsdkb.lsdka.lsdka.lsdkd.a_2(in)));
        } catch (lsdkb.lsdka.lsdka.g_2 te) {
            throw new IOException(te);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.b(new lsdkb.lsdka.lsdka.lsdkb.b_2(new lsdkb.lsdka.lsdka.lsdkd.a_2(out)));
        } catch (lsdkb.lsdka.lsdka.g_2 te) {
            throw new IOException(te);
        }
    }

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
        return this.compareToLayerPatch((LayerPatch)other);
    }

    /**
     * Only operation and property are checked; a patch with null values is valid. The readers call
     * this after decoding and the standard writer calls it before encoding, so an incomplete patch
     * is rejected in both directions.
     */
    public void validate() throws lsdkb.lsdka.lsdka.g_2 {
        if(this.operation == null) {
            throw new i_2("Required field 'operation' was not present! Struct: " + this.toString());
        } else if(this.property == null) {
            throw new i_2("Required field 'property' was not present! Struct: " + this.toString());
        }
    }

    @Override
    public int hashCode() {
        // Always 0, so hash-based collections still agree with equals but put every patch in the
        // same bucket.
        return 0;
    }

    public boolean equals(Object that) {
        if(that == null) {
            return false;
        } else {
            return that instanceof LayerPatch?this.isEqualTo((LayerPatch)that):false;
        }
    }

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

        // Values are printed only when present, so an unset list leaves no "values:" entry at all
        // rather than printing "values:null".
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
     * Two fields that are both unset count as equal; a field set on one side only makes the
     * patches unequal, even before any value is compared.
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
     * Ordering is by class name first when the classes differ, then field by field in id order.
     * For each field, unset sorts before set, because Boolean false compares below true.
     */
    public int compareToLayerPatch(LayerPatch other) {
        if(!LayerPatch.class.equals(other.getClass())) {
            return LayerPatch.class.getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = Boolean.valueOf(this.isSetOperation()).compareTo(Boolean.valueOf(other.isSetOperation()));
            if(lastComparison != 0) {
                return lastComparison;
            } else {
                if(this.isSetOperation()) {
                    lastComparison = lsdkb.lsdka.lsdka.e_2.a(this.operation, other.operation);
                    if(lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetProperty()).compareTo(Boolean.valueOf(other.isSetProperty()));
                if(lastComparison != 0) {
                    return lastComparison;
                } else {
                    if(this.isSetProperty()) {
                        lastComparison = lsdkb.lsdka.lsdka.e_2.a(this.property, other.property);
                        if(lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetValues()).compareTo(Boolean.valueOf(other.isSetValues()));
                    if(lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if(this.isSetValues()) {
                            lastComparison = lsdkb.lsdka.lsdka.e_2.a(this.values, other.values);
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

    /**
     * The scheme is chosen by the protocol's scheme class; a protocol whose scheme class has no
     * entry in schemes fails with a NullPointerException here.
     */
    public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot) throws lsdkb.lsdka.lsdka.g_2 {
        ((lsdkb.lsdka.lsdka.b.b_2)schemes.get(iprot.a())).b().b(iprot, this);
    }

    public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot) throws lsdkb.lsdka.lsdka.g_2 {
        ((lsdkb.lsdka.lsdka.b.b_2)schemes.get(oprot.a())).b().a(oprot, this);
    }

    static {
        schemes.put(lsdkb.lsdka.lsdka.b.c_2.class, new LayerPatch.LayerPatchStandardSchemeFactory());
        schemes.put(lsdkb.lsdka.lsdka.b.d_2.class, new LayerPatch.LayerPatchTupleSchemeFactory());
        // The metadata marks operation and property as required (1) and values as optional (2),
        // matching validate().
        Map tmpMap = new EnumMap(_Fields.class);
        tmpMap.put(_Fields.OPERATION, new lsdkb.lsdka.lsdka.a.b_2("operation", (byte)1, new lsdkb.lsdka.lsdka.a.a_2((byte)16, LayerPatchOperation.class)));
        tmpMap.put(_Fields.PROPERTY, new lsdkb.lsdka.lsdka.a.b_2("property", (byte)1, new lsdkb.lsdka.lsdka.a.c_2((byte)11)));
        tmpMap.put(_Fields.VALUES, new lsdkb.lsdka.lsdka.a.b_2("values", (byte)2, new lsdkb.lsdka.lsdka.a.d_2((byte)15, new lsdkb.lsdka.lsdka.a.c_2((byte)11))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        lsdkb.lsdka.lsdka.a.b_2.a(LayerPatch.class, metaDataMap);
    }

    public static enum _Fields {
        OPERATION((short)1, "operation"),
        PROPERTY((short)2, "property"),
        VALUES((short)3, "values");

        private static final Map<String, _Fields> BY_NAME = new HashMap();
        private final short thriftId;
        private final String fieldName;

        /**
         * Unknown ids return null, so a reader can skip fields it does not know.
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

        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if(fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
            } else {
                return fields;
            }
        }

        public static _Fields findByName(String name) {
            return (_Fields)BY_NAME.get(name);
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
            // Fills BY_NAME once at class load so findByName is a map lookup; a name not listed
            // returns null.
            Iterator iterator = EnumSet.allOf(_Fields.class).iterator();

            while(iterator.hasNext()) {
                _Fields field = (_Fields)iterator.next();
                BY_NAME.put(field.getFieldName(), field);
            }

        }
    }

    /**
     * Compact encoding: operation and property are written bare with no field headers, and only
     * the optional values list is flagged in a one-bit set. Both sides must agree on this exact
     * order.
     */
    private static class LayerPatchTupleScheme extends lsdkb.lsdka.lsdka.b.d_2<LayerPatch> {
        private LayerPatchTupleScheme() {
        }

        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, LayerPatch struct) throws lsdkb.lsdka.lsdka.g_2 {
            m oprot = (m)prot;
            // No null check: an unset operation or property fails with a NullPointerException
            // here, because this path never calls validate().
            oprot.a(struct.operation.getValue());
            oprot.a(struct.property);
            BitSet optionals = new BitSet();
            if(struct.isSetValues()) {
                optionals.set(0);
            }

            // Bit 0 tells the reader whether the values list follows; an empty but non-null list
            // still sets it and writes a size of 0.
            oprot.a(optionals, 1);
            if(struct.isSetValues()) {
                oprot.a(struct.values.size());
                Iterator iterator = struct.values.iterator();

                while(iterator.hasNext()) {
                    String value = (String)iterator.next();
                    oprot.a(value);
                }
            }

        }

        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, LayerPatch struct) throws lsdkb.lsdka.lsdka.g_2 {
            m iprot = (m)prot;
            // An operation code this enum does not know decodes to null without an error, and the
            // tuple reader does not call validate().
            struct.operation = LayerPatchOperation.findByValue(iprot.u());
            struct.setOperationIsSet(true);
            struct.property = iprot.x();
            struct.setPropertyIsSet(true);
            BitSet incoming = iprot.b(1);
            if(incoming.get(0)) {
                // The list header is rebuilt from a bare size, since the element type is fixed as
                // string and is not sent.
                lsdkb.lsdka.lsdka.lsdkb.e_2 list = new lsdkb.lsdka.lsdka.lsdkb.e_2((byte)11, iprot.u());
                struct.values = new ArrayList(list.b);

                for(int i = 0; i < list.b; ++i) {
                    String element = iprot.x();
                    struct.values.add(element);
                }

                struct.setValuesIsSet(true);
            }

        }
    }

    private static class LayerPatchTupleSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        private LayerPatchTupleSchemeFactory() {
        }

        public LayerPatch.LayerPatchTupleScheme getScheme() {
            return new LayerPatch.LayerPatchTupleScheme();
        }

        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return this.getScheme();
        }
    }

    private static class LayerPatchStandardScheme extends lsdkb.lsdka.lsdka.b.c_2 {
        private LayerPatchStandardScheme() {
        }

        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot, lsdkb.lsdka.lsdka.c_2 struct) throws lsdkb.lsdka.lsdka.g_2 {
            this.readFields(iprot, (LayerPatch)struct);
        }

        public void readFields(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot, LayerPatch struct) throws lsdkb.lsdka.lsdka.g_2 {
            iprot.h();

            while(true) {
                lsdkb.lsdka.lsdka.lsdkb.c_2 schemeField = iprot.j();
                // A stop field ends the struct; validation runs only then, so a stream missing
                // operation or property fails after every field has been read.
                if(schemeField.b == 0) {
                    iprot.i();
                    struct.validate();
                    return;
                }

                // A known id carrying an unexpected wire type is skipped rather than rejected, so
                // that field simply stays unset.
                switch(schemeField.c) {
                    case 1:
                        if(schemeField.b == 8) {
                            struct.operation = LayerPatchOperation.findByValue(iprot.u());
                            struct.setOperationIsSet(true);
                        } else {
                            j.a(iprot, schemeField.b);
                        }
                        break;
                    case 2:
                        if(schemeField.b == 11) {
                            struct.property = iprot.x();
                            struct.setPropertyIsSet(true);
                        } else {
                            j.a(iprot, schemeField.b);
                        }
                        break;
                    case 3:
                        if(schemeField.b == 15) {
                            lsdkb.lsdka.lsdka.lsdkb.e_2 list = iprot.n();
                            // Each value is read in the order it arrived; the list replaces any
                            // earlier one if the same id shows up twice.
                            struct.values = new ArrayList(list.b);

                            for(int i = 0; i < list.b; ++i) {
                                String element = iprot.x();
                                struct.values.add(element);
                            }

                            iprot.o();
                            struct.setValuesIsSet(true);
                        } else {
                            j.a(iprot, schemeField.b);
                        }
                        break;
                    default:
                        j.a(iprot, schemeField.b);
                }

                iprot.k();
            }
        }

        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot, lsdkb.lsdka.lsdka.c_2 struct) throws lsdkb.lsdka.lsdka.g_2 {
            this.writeFields(oprot, (LayerPatch)struct);
        }

        public void writeFields(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot, LayerPatch struct) throws lsdkb.lsdka.lsdka.g_2 {
            struct.validate();
            oprot.a(LayerPatch.STRUCT_DESC);
            if(struct.operation != null) {
                oprot.a(LayerPatch.OPERATION_FIELD_DESC);
                oprot.a(struct.operation.getValue());
                oprot.c();
            }

            if(struct.property != null) {
                oprot.a(LayerPatch.PROPERTY_FIELD_DESC);
                oprot.a(struct.property);
                oprot.c();
            }

            // values is written only when non-null, so an unset list leaves no field on the wire
            // and reads back as null.
            if(struct.values != null && struct.isSetValues()) {
                oprot.a(LayerPatch.VALUES_FIELD_DESC);
                oprot.a(new lsdkb.lsdka.lsdka.lsdkb.e_2((byte)11, struct.values.size()));
                Iterator iterator = struct.values.iterator();

                while(iterator.hasNext()) {
                    String value = (String)iterator.next();
                    oprot.a(value);
                }

                oprot.f();
                oprot.c();
            }

            oprot.d();
            oprot.b();
        }
    }

    private static class LayerPatchStandardSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        private LayerPatchStandardSchemeFactory() {
        }

        public LayerPatch.LayerPatchStandardScheme getScheme() {
            return new LayerPatch.LayerPatchStandardScheme();
        }

        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return this.getScheme();
        }
    }
}
