/*
 * Defines a Thrift struct wrapping one required list of LayerPatch structs under field id 1, so a
 * batch of patches travels as a single message. Encoding is chosen per protocol through the static
 * schemes map. Each scheme handles the list header itself and hands every element to LayerPatch's
 * own read or write on the same protocol, so nested patches use the same scheme as the wrapper.
 * Java serialization goes through the compact protocol, and equality and ordering build on the
 * list's and LayerPatch's own comparisons.
 */
package com.calroto.transport.thrift.sync;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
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

public class LayerPatches implements Serializable, Cloneable, Comparable, org.apache.thrift.TBase {
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("LayerPatches");
    private static final org.apache.thrift.protocol.TField PATCHES_FIELD_DESC = new org.apache.thrift.protocol.TField("patches", TType.LIST, (short)1);

    /**
     * A null list means unset and fails validate, while an empty list is set and valid, so an
     * empty batch can be written and read back.
     */
    public List<LayerPatch> patches;

    /**
     * Keyed by the protocol's scheme class and filled in the static block; a protocol reporting
     * another scheme class gets null here and read or write fails with NullPointerException.
     */
    private static final Map<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory> schemes = new HashMap<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory>();
    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;

    /**
     * Decoding uses TCompactProtocol and so the standard scheme, which validates the wrapper and
     * each nested patch; any failure is rethrown as IOException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new IOException(te);
        }
    }

    /**
     * The standard write validates the wrapper and then each patch as it is written, so a patch
     * missing operation or property makes serialization throw IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new IOException(te);
        }
    }

    public LayerPatches() {
    }

    public boolean isSetPatches() {
        return this.patches != null;
    }

    /**
     * Orders by class name when classes differ, then unset before set, then by the lists.
     * TBaseHelper compares list sizes first, so a batch of one patch sorts before a batch of two
     * whatever their contents; equal sizes compare patch by patch with LayerPatch's ordering. A
     * null argument throws NullPointerException at getClass.
     */
    public int compareToLayerPatches(LayerPatches other) {
        if(!LayerPatches.class.equals(other.getClass())) {
            return LayerPatches.class.getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = Boolean.valueOf(this.isSetPatches()).compareTo(Boolean.valueOf(other.isSetPatches()));
            if(lastComparison != 0) {
                return lastComparison;
            } else {
                if(this.isSetPatches()) {
                    lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.patches, other.patches);
                    if(lastComparison != 0) {
                        return lastComparison;
                    }
                }

                return 0;
            }
        }
    }

    @Override
    public int compareTo(Object other) {
        // Any argument that is not a LayerPatches throws ClassCastException here.
        return this.compareToLayerPatches((LayerPatches)other);
    }

    public boolean equals(Object that) {
        if(that == null) {
            return false;
        } else {
            return that instanceof LayerPatches?this.isEqualTo((LayerPatches)that):false;
        }
    }

    /**
     * The list prints through its own toString, which prints each patch through
     * LayerPatch.toString; an empty batch prints as LayerPatches(patches:[]).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("LayerPatches(");
        sb.append("patches:");
        if(this.patches == null) {
            sb.append("null");
        } else {
            sb.append(this.patches);
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * Passing true has no effect; only false changes state, by clearing the list.
     */
    public void setPatchesIsSet(boolean value) {
        if(!value) {
            this.patches = null;
        }

    }

    /**
     * Both unset counts as equal and one unset as unequal; otherwise List.equals compares patches
     * pairwise in order with LayerPatch.equals, so the same patches in a different order are not
     * equal.
     */
    public boolean isEqualTo(LayerPatches that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_patches = this.isSetPatches();
            boolean that_present_patches = that.isSetPatches();
            if(!this_present_patches && !that_present_patches) {
                return true;
            } else if(this_present_patches && that_present_patches) {
                return this.patches.equals(that.patches);
            } else {
                return false;
            }
        }
    }

    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        // The protocol's scheme class picks the encoding, and a new scheme instance is obtained
        // for each call.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    public void validate() throws org.apache.thrift.TException {
        // Only presence is checked here; the contents of each patch are validated by that patch's
        // own standard scheme when it is read or written.
        if(this.patches == null) {
            throw new TProtocolException("Required field 'patches' was not present! Struct: " + this.toString());
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant, which keeps hashCode consistent with equals.
        return 0;
    }

    static {
        // Registers both schemes during class initialization, before any instance can call read or
        // write.
        schemes.put(org.apache.thrift.scheme.StandardScheme.class, new LayerPatches.LayerPatchesStandardSchemeFactory());
        schemes.put(org.apache.thrift.scheme.TupleScheme.class, new LayerPatches.LayerPatchesTupleSchemeFactory());
        Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<>(LayerPatches._Fields.class);
        // Records patches as a required list whose elements are LayerPatch structs, matching
        // validate.
        tmpMap.put(LayerPatches._Fields.PATCHES, new org.apache.thrift.meta_data.FieldMetaData("patches", TFieldRequirementType.REQUIRED, new org.apache.thrift.meta_data.ListMetaData(TType.LIST, new org.apache.thrift.meta_data.StructMetaData(TType.STRUCT, LayerPatch.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(LayerPatches.class, metaDataMap);
    }

    /**
     * Writes the count and then each patch with no presence bit for the list, so patches must be
     * non-null; a null list throws NullPointerException at size. Each patch.write call sees a
     * TTupleProtocol and so also uses LayerPatch's tuple scheme.
     */
    private static class LayerPatchesTupleScheme extends org.apache.thrift.scheme.TupleScheme<LayerPatches> {
        @Override
        public void write(org.apache.thrift.protocol.TProtocol prot, LayerPatches struct) throws org.apache.thrift.TException {
            TTupleProtocol oprot = (TTupleProtocol)prot;
            oprot.writeI32(struct.patches.size());
            Iterator<LayerPatch> iterator = struct.patches.iterator();

            while(iterator.hasNext()) {
                LayerPatch patch = iterator.next();
                patch.write(oprot);
            }

        }

        @Override
        public void read(org.apache.thrift.protocol.TProtocol prot, LayerPatches struct) throws org.apache.thrift.TException {
            TTupleProtocol iprot = (TTupleProtocol)prot;
            // The count is read as a plain i32, and exactly that many patches are then read by
            // position, each through LayerPatch's tuple scheme.
            org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(TType.STRUCT, iprot.readI32());
            struct.patches = new ArrayList<>(list.size);

            for(int i = 0; i < list.size; ++i) {
                LayerPatch element = new LayerPatch();
                element.read(iprot);
                struct.patches.add(element);
            }

            struct.setPatchesIsSet(true);
        }
    }

    private static class LayerPatchesTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        public LayerPatches.LayerPatchesTupleScheme getScheme() {
            return new LayerPatches.LayerPatchesTupleScheme();
        }
    }

    /**
     * Tagged encoding: the list is written under field id 1 with a list header that records the
     * element type and count.
     */
    private static class LayerPatchesStandardScheme extends org.apache.thrift.scheme.StandardScheme {
        @Override
        public void read(org.apache.thrift.protocol.TProtocol iprot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
            this.readFields(iprot, (LayerPatches)struct);
        }

        public void readFields(org.apache.thrift.protocol.TProtocol iprot, LayerPatches struct) throws org.apache.thrift.TException {
            iprot.readStructBegin();

            while(true) {
                org.apache.thrift.protocol.TField schemeField = iprot.readFieldBegin();
                // Validation runs only after STOP, so a struct without field 1 throws
                // TProtocolException once the whole struct has been consumed.
                if(schemeField.type == TType.STOP) {
                    iprot.readStructEnd();
                    struct.validate();
                    return;
                }

                switch(schemeField.id) {
                    case 1:
                        if(schemeField.type == TType.LIST) {
                            org.apache.thrift.protocol.TList list = iprot.readListBegin();
                            struct.patches = new ArrayList<>(list.size);

                            for(int i = 0; i < list.size; ++i) {
                                // Each element reads itself on the same protocol, so LayerPatch's
                                // standard scheme runs and validates it; one invalid patch aborts
                                // the whole read with the list partly filled.
                                LayerPatch element = new LayerPatch();
                                element.read(iprot);
                                struct.patches.add(element);
                            }

                            iprot.readListEnd();
                            struct.setPatchesIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // Unknown ids, and field 1 with a non-list wire type, are skipped; the latter
                    // leaves patches unset and validate then rejects the struct.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                iprot.readFieldEnd();
            }
        }

        @Override
        public void write(org.apache.thrift.protocol.TProtocol oprot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
            this.writeFields(oprot, (LayerPatches)struct);
        }

        public void writeFields(org.apache.thrift.protocol.TProtocol oprot, LayerPatches struct) throws org.apache.thrift.TException {
            // Validation first, so a null list writes nothing to the protocol.
            struct.validate();
            oprot.writeStructBegin(LayerPatches.STRUCT_DESC);
            if(struct.patches != null) {
                oprot.writeFieldBegin(LayerPatches.PATCHES_FIELD_DESC);
                // Each patch validates itself as it is written, so a patch missing operation or
                // property throws after the list header and any earlier patches have already been
                // written.
                oprot.writeListBegin(new org.apache.thrift.protocol.TList(TType.STRUCT, struct.patches.size()));
                Iterator<LayerPatch> iterator = struct.patches.iterator();

                while(iterator.hasNext()) {
                    LayerPatch patch = iterator.next();
                    patch.write(oprot);
                }

                oprot.writeListEnd();
                oprot.writeFieldEnd();
            }

            // The STOP field ends the struct; readFields loops until it sees it.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class LayerPatchesStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        public LayerPatches.LayerPatchesStandardScheme getScheme() {
            return new LayerPatches.LayerPatchesStandardScheme();
        }
    }

    // TBase access by field id, as libthrift's generic code uses it
    @Override
    public _Fields fieldForId(int fieldId) {
        // Returns null for any id other than 1.
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public boolean isSet(org.apache.thrift.TFieldIdEnum field) {
        return getFieldValue(field) != null;
    }

    @Override
    public Object getFieldValue(org.apache.thrift.TFieldIdEnum field) {
        // A null field throws NullPointerException at the switch, and a non-_Fields argument
        // throws ClassCastException.
        switch ((_Fields) field) {
            case PATCHES:
                return patches;
        }
        throw new IllegalArgumentException("Unknown field " + field);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(org.apache.thrift.TFieldIdEnum field, Object value) {
        switch ((_Fields) field) {
            case PATCHES:
                // The cast is unchecked, so element types are not verified here; a wrong element
                // type surfaces later as a ClassCastException when the list is iterated as
                // LayerPatch.
                patches = (List<LayerPatch>) value;
                break;
        }
    }

    @Override
    public LayerPatches deepCopy() {
        LayerPatches copy = new LayerPatches();
        // Copies every patch through LayerPatch.deepCopy, so each copied patch also gets its own
        // values list; an unset list stays null.
        copy.patches = patches == null ? null : patches.stream().map(LayerPatch::deepCopy).collect(java.util.stream.Collectors.toList());
        return copy;
    }

    @Override
    public void clear() {
        // Leaves the list unset, so validate fails until a list, even an empty one, is assigned.
        patches = null;
    }

    /**
     * Maps the single field to Thrift id 1 and name "patches".
     */
    public static enum _Fields implements org.apache.thrift.TFieldIdEnum {
        PATCHES((short)1, "patches");

        /**
         * Filled in the static block, since enum constants are constructed before this map is
         * initialized.
         */
        private static final Map<String, LayerPatches._Fields> BY_NAME = new HashMap<String, LayerPatches._Fields>();
        private final short thriftId;
        private final String fieldName;

        /**
         * Returns null for any id other than 1.
         */
        public static LayerPatches._Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return PATCHES;
                default:
                    return null;
            }
        }

        /**
         * Use where an unknown id must fail; any id other than 1 throws IllegalArgumentException
         * naming the id.
         */
        public static LayerPatches._Fields findByThriftIdOrThrow(int fieldId) {
            LayerPatches._Fields fields = findByThriftId(fieldId);
            if(fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        /**
         * Matches only the exact name "patches" and returns null otherwise.
         */
        public static LayerPatches._Fields findByName(String name) {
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
            // Runs after the constant exists, so the name lookup is populated before first use.
            Iterator<LayerPatches._Fields> iterator = EnumSet.allOf(LayerPatches._Fields.class).iterator();

            while(iterator.hasNext()) {
                LayerPatches._Fields field = iterator.next();
                BY_NAME.put(field.getFieldName(), field);
            }

        }
    }
}
