package com.calroto.transport.thrift.identity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import lsdkb.lsdka.lsdka.lsdkb.j;

/**
 * Serializable struct holding one required list of strings, field id 1; validate() rejects a
 * missing list on both read and write.
 */
public class UserAddFollowRequest implements Serializable, Cloneable, Comparable<UserAddFollowRequest>, lsdkb.lsdka.lsdka.c_2 {

    private static final lsdkb.lsdka.lsdka.lsdkb.l STRUCT_DESC = new lsdkb.lsdka.lsdka.lsdkb.l("UserAddFollowRequest");

    private static final lsdkb.lsdka.lsdka.lsdkb.c_2 FOLLOWS_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("follows", (byte) 15, (short) 1);

    private static final Map<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2> schemes = new HashMap<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2>();
    static {
        schemes.put(lsdkb.lsdka.lsdka.b.c_2.class, new UserAddFollowRequestStandardSchemeFactory());
        schemes.put(lsdkb.lsdka.lsdka.b.d_2.class, new UserAddFollowRequestTupleSchemeFactory());
    }

    public java.util.List<String> follows;



    public enum _Fields {
        FOLLOWS((short) 1, "follows");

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

    public static final Map<_Fields, lsdkb.lsdka.lsdka.a.b_2> metaDataMap;
    static {
        Map<_Fields, lsdkb.lsdka.lsdka.a.b_2> tmpMap = new EnumMap<_Fields, lsdkb.lsdka.lsdka.a.b_2>(_Fields.class);
        tmpMap.put(_Fields.FOLLOWS, new lsdkb.lsdka.lsdka.a.b_2("follows", (byte) 1,
            new lsdkb.lsdka.lsdka.a.d_2((byte) 15,
                new lsdkb.lsdka.lsdka.a.c_2((byte) 11))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        lsdkb.lsdka.lsdka.a.b_2.a(UserAddFollowRequest.class, metaDataMap);
    }

    public boolean isSetFollows() {
        return this.follows != null;
    }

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

    public boolean matches(UserAddFollowRequest that) {
        if (that == null)
            return false;

        // Presence here means non-null; two instances both lacking the list compare equal, one
        // present and one absent never do.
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

    @Override
    public int hashCode() {
        // Constant hash keeps the equals/hashCode contract whatever the list holds, but every
        // instance falls into the same hash bucket.
        return 0;
    }

    @Override
    public int compareTo(UserAddFollowRequest other) {
        // Different runtime classes order by class name, so a subclass never reaches the field
        // comparison.
        if (!UserAddFollowRequest.class.equals(other.getClass())) {
            return UserAddFollowRequest.class.getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Unset sorts before set, since Boolean false compares below true; list contents are
        // compared only when both are set.
        lastComparison = Boolean.valueOf(isSetFollows()).compareTo(other.isSetFollows());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetFollows()) {
            lastComparison = lsdkb.lsdka.lsdka.e_2.a(this.follows, other.follows);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot) throws lsdkb.lsdka.lsdka.g_2 {
        // The scheme is chosen by the protocol's reported scheme class; a protocol whose class is
        // not one of the two registered keys makes get() return null and this call throws
        // NullPointerException.
        schemes.get(iprot.a()).b().b(iprot, this);
    }

    @Override
    public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot) throws lsdkb.lsdka.lsdka.g_2 {
        schemes.get(oprot.a()).b().a(oprot, this);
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

    public void validate() throws lsdkb.lsdka.lsdka.g_2 {
        if (follows == null) {
            // Thrown on write before anything is emitted, and on read after the whole struct has
            // been consumed.
            throw new lsdkb.lsdka.lsdka.lsdkb.i_2("Required field 'follows' was not present! Struct: " + toString());
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            // Java serialization is routed through the struct encoding, so the stream carries the
            // wire form rather than default field serialization.
            b(new lsdkb.lsdka.lsdka.lsdkb.b_2(new lsdkb.lsdka.lsdka.lsdkd.a_2(out)));
        } catch (lsdkb.lsdka.lsdka.g_2 te) {
            throw new java.io.IOException(te);
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            a(new lsdkb.lsdka.lsdka.lsdkb.b_2(new lsdkb.lsdka.lsdka.lsdkd.a_2(in)));
        } catch (lsdkb.lsdka.lsdka.g_2 te) {
            throw new java.io.IOException(te);
        }
    }

    private static class UserAddFollowRequestStandardSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        public UserAddFollowRequestStandardScheme newScheme() {
            return new UserAddFollowRequestStandardScheme();
        }

        @Override
        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return newScheme();
        }
    }

    private static class UserAddFollowRequestStandardScheme extends lsdkb.lsdka.lsdka.b.c_2 {

        // Untyped scheme entry points delegate to the typed read and write below.
        @Override
        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, lsdkb.lsdka.lsdka.c_2 struct) throws lsdkb.lsdka.lsdka.g_2 {
            write(prot, (UserAddFollowRequest) struct);
        }

        @Override
        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, lsdkb.lsdka.lsdka.c_2 struct) throws lsdkb.lsdka.lsdka.g_2 {
            read(prot, (UserAddFollowRequest) struct);
        }

        public void read(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot, UserAddFollowRequest struct) throws lsdkb.lsdka.lsdka.g_2 {
            lsdkb.lsdka.lsdka.lsdkb.c_2 schemeField;
            // Fields are read in a loop until the stop marker, so field order on the wire does not
            // matter and unknown ids are skipped.
            iprot.h();
            while (true)
            {
                schemeField = iprot.j();
                // field type 0 marks the end of the struct
                if (schemeField.b == 0) {
                    break;
                }
                switch (schemeField.c) {
                    case 1:
                        // Type 15 is the list type; a field 1 with any other type is skipped
                        // rather than failing, leaving follows null so validate() then throws.
                        if (schemeField.b == 15) {
                            {
                                lsdkb.lsdka.lsdka.lsdkb.e_2 list = iprot.n();
                                // The list is presized from the wire count; a repeated field 1
                                // replaces the earlier list instead of appending to it.
                                struct.follows = new ArrayList<String>(list.b);
                                String elem;
                                for (int i = 0; i < list.b; ++i)
                                {
                                    elem = iprot.x();
                                    struct.follows.add(elem);
                                }
                                iprot.o();
                            }
                            struct.setFollowsIsSet(true);
                        } else { 
                            j.a(iprot, schemeField.b);
                        }
                        break;
                    default:
                        j.a(iprot, schemeField.b);
                }
                iprot.k();
            }
            iprot.i();
            // A stream that never carried field 1 fails here, after the end marker has been read.
            struct.validate();
        }

        public void write(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot, UserAddFollowRequest struct) throws lsdkb.lsdka.lsdka.g_2 {
            // Validating first means a null list throws before the struct header is written, so no
            // partial struct reaches the output.
            struct.validate();

            oprot.a(STRUCT_DESC);
            // Always true after validate(); the check mirrors optional-field handling.
            if (struct.follows != null) {
                oprot.a(FOLLOWS_FIELD_DESC);
                {
                    // Element type 11 is the string type, matching the metadata's element type for
                    // this field.
                    oprot.a(new lsdkb.lsdka.lsdka.lsdkb.e_2((byte) 11, struct.follows.size()));
                    for (String follow : struct.follows)
                    {
                        oprot.a(follow);
                    }
                    oprot.f();
                }
                oprot.c();
            }
            oprot.d();
            oprot.b();
        }

    }

    private static class UserAddFollowRequestTupleSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        public UserAddFollowRequestTupleScheme newScheme() {
            return new UserAddFollowRequestTupleScheme();
        }

        @Override
        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return newScheme();
        }
    }

    private static class UserAddFollowRequestTupleScheme extends lsdkb.lsdka.lsdka.b.d_2<UserAddFollowRequest> {

        @Override
        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, UserAddFollowRequest struct) throws lsdkb.lsdka.lsdka.g_2 {
            lsdkb.lsdka.lsdka.lsdkb.m oprot = (lsdkb.lsdka.lsdka.lsdkb.m) prot;
            // The tuple form writes only the count and the strings, with no field header or
            // presence bits, because the only field is required; a null list throws
            // NullPointerException here.
            oprot.a(struct.follows.size());
            for (String follow : struct.follows)
            {
                oprot.a(follow);
            }
        }

        @Override
        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, UserAddFollowRequest struct) throws lsdkb.lsdka.lsdka.g_2 {
            lsdkb.lsdka.lsdka.lsdkb.m iprot = (lsdkb.lsdka.lsdka.lsdkb.m) prot;
            {
                // Element type is not on the wire in the tuple form, so it is fixed to 11 from the
                // schema; only the count is read.
                lsdkb.lsdka.lsdka.lsdkb.e_2 list = new lsdkb.lsdka.lsdka.lsdkb.e_2((byte) 11, iprot.u());
                struct.follows = new ArrayList<String>(list.b);
                String elem;
                for (int i = 0; i < list.b; ++i)
                {
                    elem = iprot.x();
                    struct.follows.add(elem);
                }
            }
            struct.setFollowsIsSet(true);
        }
    }

}
