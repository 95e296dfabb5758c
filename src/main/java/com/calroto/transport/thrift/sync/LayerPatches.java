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

import lsdkb.lsdka.lsdka.lsdkb.i_2;
import lsdkb.lsdka.lsdka.lsdkb.j;
import lsdkb.lsdka.lsdka.lsdkb.m;

/**
 * Wrapper around a required list of LayerPatch entries.
 */
public class LayerPatches implements Serializable, Cloneable, Comparable, lsdkb.lsdka.lsdka.c_2 {
    private static final lsdkb.lsdka.lsdka.lsdkb.l STRUCT_DESC = new lsdkb.lsdka.lsdka.lsdkb.l("LayerPatches");
    private static final lsdkb.lsdka.lsdka.lsdkb.c_2 PATCHES_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("patches", (byte)15, (short)1);

    public List<LayerPatch> patches;

    private static final Map<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2> schemes = new HashMap<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2>();
    public static final Map<_Fields, lsdkb.lsdka.lsdka.a.b_2> metaDataMap;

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

    public LayerPatches() {
    }

    public boolean isSetPatches() {
        return this.patches != null;
    }

    /**
     * Unset sorts before set; two set lists are compared element by element using LayerPatch
     * ordering.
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
                    lastComparison = lsdkb.lsdka.lsdka.e_2.a(this.patches, other.patches);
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
        return this.compareToLayerPatches((LayerPatches)other);
    }

    public boolean equals(Object that) {
        if(that == null) {
            return false;
        } else {
            return that instanceof LayerPatches?this.isEqualTo((LayerPatches)that):false;
        }
    }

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

    public void setPatchesIsSet(boolean value) {
        if(!value) {
            this.patches = null;
        }

    }

    public boolean isEqualTo(LayerPatches that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_patches = this.isSetPatches();
            boolean that_present_patches = that.isSetPatches();
            // Both unset counts as equal; when both are set, list equals compares the patches in
            // order.
            if(!this_present_patches && !that_present_patches) {
                return true;
            } else if(this_present_patches && that_present_patches) {
                return this.patches.equals(that.patches);
            } else {
                return false;
            }
        }
    }

    public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot) throws lsdkb.lsdka.lsdka.g_2 {
        ((lsdkb.lsdka.lsdka.b.b_2)schemes.get(iprot.a())).b().b(iprot, this);
    }

    public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot) throws lsdkb.lsdka.lsdka.g_2 {
        ((lsdkb.lsdka.lsdka.b.b_2)schemes.get(oprot.a())).b().a(oprot, this);
    }

    /**
     * Only null fails; an empty list is valid.
     */
    public void validate() throws lsdkb.lsdka.lsdka.g_2 {
        if(this.patches == null) {
            throw new i_2("Required field \'patches\' was not present! Struct: " + this.toString());
        }
    }

    @Override
    public int hashCode() {
        // Always 0, like LayerPatch: consistent with equals but every instance hashes alike.
        return 0;
    }

    static {
        schemes.put(lsdkb.lsdka.lsdka.b.c_2.class, new LayerPatches.LayerPatchesStandardSchemeFactory());
        schemes.put(lsdkb.lsdka.lsdka.b.d_2.class, new LayerPatches.LayerPatchesTupleSchemeFactory());
        Map tmpMap = new EnumMap(LayerPatches._Fields.class);
        tmpMap.put(LayerPatches._Fields.PATCHES, new lsdkb.lsdka.lsdka.a.b_2("patches", (byte)1, new lsdkb.lsdka.lsdka.a.d_2((byte)15, new lsdkb.lsdka.lsdka.a.g_2((byte)12, LayerPatch.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        lsdkb.lsdka.lsdka.a.b_2.a(LayerPatches.class, metaDataMap);
    }

    private static class LayerPatchesTupleScheme extends lsdkb.lsdka.lsdka.b.d_2<LayerPatches> {
        private LayerPatchesTupleScheme() {
        }

        @Override
        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, LayerPatches struct) throws lsdkb.lsdka.lsdka.g_2 {
            m oprot = (m)prot;
            // No null check: an unset patches list fails with a NullPointerException, since the
            // tuple writer skips validate(). Each patch is then written with the same protocol, so
            // the nested patches use its scheme too.
            oprot.a(struct.patches.size());
            Iterator iterator = struct.patches.iterator();

            while(iterator.hasNext()) {
                LayerPatch patch = (LayerPatch)iterator.next();
                patch.b(oprot);
            }

        }

        @Override
        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, LayerPatches struct) throws lsdkb.lsdka.lsdka.g_2 {
            m iprot = (m)prot;
            // The list is written as a bare size with no element-type header, so the struct type
            // (12) is supplied here to rebuild the header.
            lsdkb.lsdka.lsdka.lsdkb.e_2 list = new lsdkb.lsdka.lsdka.lsdkb.e_2((byte)12, iprot.u());
            struct.patches = new ArrayList(list.b);

            for(int i = 0; i < list.b; ++i) {
                // A fresh LayerPatch is made for each element and decoded through its own scheme
                // lookup, so nested patches must use the same protocol family.
                LayerPatch element = new LayerPatch();
                element.a(iprot);
                struct.patches.add(element);
            }

            struct.setPatchesIsSet(true);
        }
    }

    private static class LayerPatchesTupleSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        private LayerPatchesTupleSchemeFactory() {
        }

        public LayerPatches.LayerPatchesTupleScheme getScheme() {
            return new LayerPatches.LayerPatchesTupleScheme();
        }

        @Override
        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return this.getScheme();
        }
    }

    private static class LayerPatchesStandardScheme extends lsdkb.lsdka.lsdka.b.c_2 {
        private LayerPatchesStandardScheme() {
        }

        @Override
        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot, lsdkb.lsdka.lsdka.c_2 struct) throws lsdkb.lsdka.lsdka.g_2 {
            this.readFields(iprot, (LayerPatches)struct);
        }

        public void readFields(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot, LayerPatches struct) throws lsdkb.lsdka.lsdka.g_2 {
            iprot.h();

            while(true) {
                lsdkb.lsdka.lsdka.lsdkb.c_2 schemeField = iprot.j();
                // Validation runs only at the stop field, so a stream that never carries field 1
                // is rejected here.
                if(schemeField.b == 0) {
                    iprot.i();
                    struct.validate();
                    return;
                }

                switch(schemeField.c) {
                    case 1:
                        // A field 1 with a type other than list (15) is skipped, which leaves
                        // patches null and makes validate() throw.
                        if(schemeField.b == 15) {
                            lsdkb.lsdka.lsdka.lsdkb.e_2 list = iprot.n();
                            struct.patches = new ArrayList(list.b);

                            for(int i = 0; i < list.b; ++i) {
                                LayerPatch element = new LayerPatch();
                                element.a(iprot);
                                struct.patches.add(element);
                            }

                            iprot.o();
                            struct.setPatchesIsSet(true);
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

        @Override
        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot, lsdkb.lsdka.lsdka.c_2 struct) throws lsdkb.lsdka.lsdka.g_2 {
            this.writeFields(oprot, (LayerPatches)struct);
        }

        public void writeFields(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot, LayerPatches struct) throws lsdkb.lsdka.lsdka.g_2 {
            // Validation runs before any bytes are written, so a null list fails without emitting
            // a partial struct.
            struct.validate();
            oprot.a(LayerPatches.STRUCT_DESC);
            if(struct.patches != null) {
                oprot.a(LayerPatches.PATCHES_FIELD_DESC);
                oprot.a(new lsdkb.lsdka.lsdka.lsdkb.e_2((byte)12, struct.patches.size()));
                Iterator iterator = struct.patches.iterator();

                while(iterator.hasNext()) {
                    LayerPatch patch = (LayerPatch)iterator.next();
                    patch.b(oprot);
                }

                oprot.f();
                oprot.c();
            }

            oprot.d();
            oprot.b();
        }
    }

    private static class LayerPatchesStandardSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        private LayerPatchesStandardSchemeFactory() {
        }

        public LayerPatches.LayerPatchesStandardScheme getScheme() {
            return new LayerPatches.LayerPatchesStandardScheme();
        }

        @Override
        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return this.getScheme();
        }
    }

    public static enum _Fields {
        PATCHES((short)1, "patches");

        private static final Map<String, LayerPatches._Fields> BY_NAME = new HashMap<String, LayerPatches._Fields>();
        private final short thriftId;
        private final String fieldName;

        public static LayerPatches._Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return PATCHES;
                default:
                    return null;
            }
        }

        public static LayerPatches._Fields findByThriftIdOrThrow(int fieldId) {
            LayerPatches._Fields fields = findByThriftId(fieldId);
            if(fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
            } else {
                return fields;
            }
        }

        public static LayerPatches._Fields findByName(String name) {
            return (LayerPatches._Fields)BY_NAME.get(name);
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
            Iterator iterator = EnumSet.allOf(LayerPatches._Fields.class).iterator();

            while(iterator.hasNext()) {
                LayerPatches._Fields field = (LayerPatches._Fields)iterator.next();
                BY_NAME.put(field.getFieldName(), field);
            }

        }
    }
}
