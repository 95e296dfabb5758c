package com.calroto.transport.thrift.sync;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import lsdkb.lsdka.lsdka.lsdkb.j;

/**
 * Serializable struct holding one required list of Event structs, field id 1; validate() rejects a
 * missing list on both read and write.
 */
public class EventList implements Serializable, Cloneable, Comparable<EventList>, lsdkb.lsdka.lsdka.c_2 {

    private static final lsdkb.lsdka.lsdka.lsdkb.l STRUCT_DESC = new lsdkb.lsdka.lsdka.lsdkb.l("EventList");

    private static final lsdkb.lsdka.lsdka.lsdkb.c_2 EVENTS_FIELD_DESC = new lsdkb.lsdka.lsdka.lsdkb.c_2("events", (byte) 15, (short) 1);

    private static final Map<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2> schemes = new HashMap<Class<? extends lsdkb.lsdka.lsdka.b.a_2>, lsdkb.lsdka.lsdka.b.b_2>();
    static {
        schemes.put(lsdkb.lsdka.lsdka.b.c_2.class, new EventListStandardSchemeFactory());
        schemes.put(lsdkb.lsdka.lsdka.b.d_2.class, new EventListTupleSchemeFactory());
    }

    public java.util.List<Event> events;



    public enum _Fields {
        EVENTS((short) 1, "events");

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
                    return EVENTS; 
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
        tmpMap.put(_Fields.EVENTS, new lsdkb.lsdka.lsdka.a.b_2("events", (byte) 1,
            new lsdkb.lsdka.lsdka.a.d_2((byte) 15,
                new lsdkb.lsdka.lsdka.a.g_2((byte) 12, Event.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        lsdkb.lsdka.lsdka.a.b_2.a(EventList.class, metaDataMap);
    }

    public boolean isSetEvents() {
        return this.events != null;
    }

    public void setEventsIsSet(boolean value) {
        if (!value) {
            this.events = null;
        }
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof EventList)
            return this.matches((EventList)that);
        return false;
    }

    public boolean matches(EventList that) {
        if (that == null)
            return false;

        // Presence means non-null; two instances both lacking events are equal, and element
        // equality is delegated to Event.equals.
        boolean this_present_events = true && this.isSetEvents();
        boolean that_present_events = true && that.isSetEvents();
        if (this_present_events || that_present_events) {
            if (!(this_present_events && that_present_events))
                return false;
            if (!this.events.equals(that.events))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Constant hash satisfies the equals/hashCode contract but puts every instance in one hash
        // bucket.
        return 0;
    }

    @Override
    public int compareTo(EventList other) {
        if (!EventList.class.equals(other.getClass())) {
            return EventList.class.getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Unset sorts before set; when both are set, list order and element ordering decide.
        lastComparison = Boolean.valueOf(isSetEvents()).compareTo(other.isSetEvents());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEvents()) {
            lastComparison = lsdkb.lsdka.lsdka.e_2.a(this.events, other.events);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot) throws lsdkb.lsdka.lsdka.g_2 {
        // The scheme is chosen by the protocol's reported scheme class; an unregistered class
        // yields null and this call throws NullPointerException.
        schemes.get(iprot.a()).b().b(iprot, this);
    }

    @Override
    public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot) throws lsdkb.lsdka.lsdka.g_2 {
        schemes.get(oprot.a()).b().a(oprot, this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("EventList(");

        sb.append("events:");
        if (this.events == null) {
            sb.append("null");
        } else {
            sb.append(this.events);
        }
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws lsdkb.lsdka.lsdka.g_2 {
        if (events == null) {
            // Thrown on write before output begins, and on read after the full struct is consumed.
            throw new lsdkb.lsdka.lsdka.lsdkb.i_2("Required field 'events' was not present! Struct: " + toString());
        }
    }

    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            // Java serialization uses the struct encoding instead of default field serialization.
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

    private static class EventListStandardSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        public EventListStandardScheme newScheme() {
            return new EventListStandardScheme();
        }

        @Override
        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return newScheme();
        }
    }

    private static class EventListStandardScheme extends lsdkb.lsdka.lsdka.b.c_2 {

        // Untyped scheme entry points delegate to the typed read and write below.
        @Override
        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, lsdkb.lsdka.lsdka.c_2 struct) throws lsdkb.lsdka.lsdka.g_2 {
            write(prot, (EventList) struct);
        }

        @Override
        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, lsdkb.lsdka.lsdka.c_2 struct) throws lsdkb.lsdka.lsdka.g_2 {
            read(prot, (EventList) struct);
        }

        public void read(lsdkb.lsdka.lsdka.lsdkb.g_2 iprot, EventList struct) throws lsdkb.lsdka.lsdka.g_2 {
            lsdkb.lsdka.lsdka.lsdkb.c_2 schemeField;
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
                        // A field 1 not typed as a list (15) is skipped, leaving events null so
                        // validate() fails after the loop.
                        if (schemeField.b == 15) {
                            {
                                lsdkb.lsdka.lsdka.lsdkb.e_2 list = iprot.n();
                                // A repeated field 1 replaces the earlier list; each element is a
                                // fresh Event that reads itself from the same protocol in
                                // sequence.
                                struct.events = new ArrayList<Event>(list.b);
                                Event elem;
                                for (int i = 0; i < list.b; ++i)
                                {
                                    elem = new Event();
                                    elem.a(iprot);
                                    struct.events.add(elem);
                                }
                                iprot.o();
                            }
                            struct.setEventsIsSet(true);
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
            // A stream missing field 1 fails here, after the end marker is read.
            struct.validate();
        }

        public void write(lsdkb.lsdka.lsdka.lsdkb.g_2 oprot, EventList struct) throws lsdkb.lsdka.lsdka.g_2 {
            // Validating before writing keeps a null list from producing a partially written
            // struct.
            struct.validate();

            oprot.a(STRUCT_DESC);
            if (struct.events != null) {
                oprot.a(EVENTS_FIELD_DESC);
                {
                    // Element type 12 is the struct type, matching the metadata's struct element
                    // for Event.
                    oprot.a(new lsdkb.lsdka.lsdka.lsdkb.e_2((byte) 12, struct.events.size()));
                    for (Event event : struct.events)
                    {
                        event.b(oprot);
                    }
                    oprot.f();
                }
                oprot.c();
            }
            oprot.d();
            oprot.b();
        }

    }

    private static class EventListTupleSchemeFactory implements lsdkb.lsdka.lsdka.b.b_2 {
        public EventListTupleScheme newScheme() {
            return new EventListTupleScheme();
        }

        @Override
        public lsdkb.lsdka.lsdka.b.a_2 b() {
            return newScheme();
        }
    }

    private static class EventListTupleScheme extends lsdkb.lsdka.lsdka.b.d_2<EventList> {

        @Override
        public void a(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, EventList struct) throws lsdkb.lsdka.lsdka.g_2 {
            lsdkb.lsdka.lsdka.lsdkb.m oprot = (lsdkb.lsdka.lsdka.lsdkb.m) prot;
            // Tuple form writes only the count followed by each Event's own encoding; a null list
            // throws NullPointerException.
            oprot.a(struct.events.size());
            for (Event event : struct.events)
            {
                event.b(oprot);
            }
        }

        @Override
        public void b(lsdkb.lsdka.lsdka.lsdkb.g_2 prot, EventList struct) throws lsdkb.lsdka.lsdka.g_2 {
            lsdkb.lsdka.lsdka.lsdkb.m iprot = (lsdkb.lsdka.lsdka.lsdkb.m) prot;
            {
                // The element type is not read from the wire in the tuple form and is fixed to 12;
                // only the count comes from the stream.
                lsdkb.lsdka.lsdka.lsdkb.e_2 list = new lsdkb.lsdka.lsdka.lsdkb.e_2((byte) 12, iprot.u());
                struct.events = new ArrayList<Event>(list.b);
                Event elem;
                for (int i = 0; i < list.b; ++i)
                {
                    elem = new Event();
                    elem.a(iprot);
                    struct.events.add(elem);
                }
            }
            struct.setEventsIsSet(true);
        }
    }

}
