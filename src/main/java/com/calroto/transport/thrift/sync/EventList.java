/*
 * Holds a required list of Event structs and converts it to and from Thrift wire data. Each
 * element is read and written by calling the Event's own read or write on the same protocol. read
 * and write look up a standard or tuple scheme factory in the static schemes map by the protocol's
 * scheme class. The standard scheme writes a tagged field of struct elements and skips unknown
 * fields, while the tuple scheme writes a bare count followed by the elements. A field counts as
 * present exactly when events is non-null. The _Fields enum and metaDataMap expose the field by id
 * and name, and Java serialization is routed through the compact protocol.
 */
package com.calroto.transport.thrift.sync;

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

public class EventList implements Serializable, Cloneable, org.apache.thrift.TBase<EventList, EventList._Fields> {

    /**
     * The standard scheme writes these descriptors as headers; field id 1 with type LIST is what
     * its reader checks for.
     */
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("EventList");

    private static final org.apache.thrift.protocol.TField EVENTS_FIELD_DESC = new org.apache.thrift.protocol.TField("events", TType.LIST, (short) 1);

    /**
     * Filled once in the static block below; the scheme class a protocol reports selects the
     * factory, and with it the encoding.
     */
    private static final Map<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory> schemes = new HashMap<Class<? extends org.apache.thrift.scheme.IScheme>, org.apache.thrift.scheme.SchemeFactory>();
    static {
        schemes.put(org.apache.thrift.scheme.StandardScheme.class, new EventListStandardSchemeFactory());
        schemes.put(org.apache.thrift.scheme.TupleScheme.class, new EventListTupleSchemeFactory());
    }

    /**
     * The only data field, with no separate set flag, so null here means unset throughout this
     * class.
     */
    public java.util.List<Event> events;



    // TBase access by field id, as libthrift's generic code uses it
    @Override
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * A field counts as set exactly when getFieldValue returns non-null; a field outside that
     * switch throws there.
     */
    @Override
    public boolean isSet(_Fields field) {
        return getFieldValue(field) != null;
    }

    @Override
    public Object getFieldValue(_Fields field) {
        switch (field) {
            case EVENTS:
                return events;
        }
        throw new IllegalArgumentException("Unknown field " + field);
    }

    /**
     * Stores the value after an unchecked cast, so element types are not verified here; null
     * unsets the field, and a field outside the switch is ignored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case EVENTS:
                events = (java.util.List<Event>) value;
                break;
        }
    }

    /**
     * The copy gets a new list holding a new Event built from each element by the Event
     * constructor that takes an Event, so adding to or removing from either list leaves the other
     * unchanged; a null list stays null.
     */
    @Override
    public EventList deepCopy() {
        EventList copy = new EventList();
        copy.events = events == null ? null : events.stream().map(Event::new).collect(java.util.stream.Collectors.toList());
        return copy;
    }

    @Override
    public void clear() {
        events = null;
    }

    /**
     * Links the Thrift id 1 and the name events to the single constant; findByThriftId returns
     * null for any other id, and findByThriftIdOrThrow raises IllegalArgumentException in that
     * case.
     */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
        EVENTS((short) 1, "events");

        /**
         * Built from all constants in the static block, so findByName("events") returns EVENTS and
         * any other name returns null.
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

    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
    static {
        Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
        // Marks events as a required list whose elements are Event structs; the unmodifiable map
        // is registered under this class in libthrift's metadata registry.
        tmpMap.put(_Fields.EVENTS, new org.apache.thrift.meta_data.FieldMetaData("events", TFieldRequirementType.REQUIRED,
            new org.apache.thrift.meta_data.ListMetaData(TType.LIST,
                new org.apache.thrift.meta_data.StructMetaData(TType.STRUCT, Event.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(EventList.class, metaDataMap);
    }

    public boolean isSetEvents() {
        return this.events != null;
    }

    /**
     * Only false changes anything, clearing the list; true leaves events as it is, because
     * presence is the list being non-null, and both readers call it with true after assigning the
     * list.
     */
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

    /**
     * Two lists match when both are unset, or both are set and List.equals holds, which compares
     * elements pairwise in order with Event.equals; one set and one unset gives false.
     */
    public boolean matches(EventList that) {
        if (that == null)
            return false;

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

    /**
     * Every instance returns the same constant, so any two matching lists also share a hash code.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Compares class names when classes differ, then puts unset before set, then compares the
     * lists through TBaseHelper; for example, set against unset compares Boolean true to false and
     * returns a positive value.
     */
    @Override
    public int compareTo(EventList other) {
        if (!EventList.class.equals(other.getClass())) {
            return EventList.class.getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        lastComparison = Boolean.valueOf(isSetEvents()).compareTo(other.isSetEvents());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEvents()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.events, other.events);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        // The factory creates a new scheme object on each call, and that scheme fills this
        // instance in place.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    @Override
    public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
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

    /**
     * The standard scheme calls this after reading and before writing, so a missing events list is
     * rejected in both directions while an empty list passes.
     */
    public void validate() throws org.apache.thrift.TException {
        if (events == null) {
            throw new org.apache.thrift.protocol.TProtocolException("Required field 'events' was not present! Struct: " + toString());
        }
    }

    /**
     * Routes Java serialization through the compact protocol on the object stream, turning any
     * TException into an IOException.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    /**
     * Reads back the compact encoding that writeObject produces.
     */
    private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
        } catch (org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    /**
     * Returns a new standard scheme for every getScheme call, so no scheme state is shared between
     * calls.
     */
    private static class EventListStandardSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        public EventListStandardScheme newScheme() {
            return new EventListStandardScheme();
        }

        @Override
        public org.apache.thrift.scheme.IScheme getScheme() {
            return newScheme();
        }
    }

    private static class EventListStandardScheme extends org.apache.thrift.scheme.StandardScheme {

        // Untyped scheme entry points delegate to the typed read and write below.
        @Override
        public void write(org.apache.thrift.protocol.TProtocol prot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
            write(prot, (EventList) struct);
        }

        @Override
        public void read(org.apache.thrift.protocol.TProtocol prot, org.apache.thrift.TBase struct) throws org.apache.thrift.TException {
            read(prot, (EventList) struct);
        }

        /**
         * Loops over field headers until the stop marker; an unknown id, or id 1 carrying a type
         * other than LIST, is skipped so the rest of the struct can still be parsed.
         */
        public void read(org.apache.thrift.protocol.TProtocol iprot, EventList struct) throws org.apache.thrift.TException {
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
                                // The list is sized from its header count; a second occurrence of
                                // field 1 replaces the earlier list instead of appending to it.
                                struct.events = new ArrayList<Event>(list.size);
                                Event elem;
                                for (int i = 0; i < list.size; ++i)
                                {
                                    // Each element is a fresh Event that reads its own fields from
                                    // the same protocol, so the stream position moves past exactly
                                    // one nested struct per iteration.
                                    elem = new Event();
                                    elem.read(iprot);
                                    struct.events.add(elem);
                                }
                                iprot.readListEnd();
                            }
                            struct.setEventsIsSet(true);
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
            // Checked only once the struct end is read, so input without field 1 raises
            // TProtocolException instead of leaving events null.
            struct.validate();
        }

        public void write(org.apache.thrift.protocol.TProtocol oprot, EventList struct) throws org.apache.thrift.TException {
            // A null events throws here before anything is written; otherwise the output is the
            // field header, a list header of STRUCT type with the element count, each Event
            // written by itself, and the stop marker.
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            if (struct.events != null) {
                oprot.writeFieldBegin(EVENTS_FIELD_DESC);
                {
                    oprot.writeListBegin(new org.apache.thrift.protocol.TList(TType.STRUCT, struct.events.size()));
                    for (Event event : struct.events)
                    {
                        event.write(oprot);
                    }
                    oprot.writeListEnd();
                }
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class EventListTupleSchemeFactory implements org.apache.thrift.scheme.SchemeFactory {
        public EventListTupleScheme newScheme() {
            return new EventListTupleScheme();
        }

        @Override
        public org.apache.thrift.scheme.IScheme getScheme() {
            return newScheme();
        }
    }

    /**
     * Sends no field headers or stop marker, relying on the field being required: the stream is an
     * i32 count followed by that many Event structs, so three events become count 3, then the
     * three structs in order.
     */
    private static class EventListTupleScheme extends org.apache.thrift.scheme.TupleScheme<EventList> {

        @Override
        public void write(org.apache.thrift.protocol.TProtocol prot, EventList struct) throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TTupleProtocol oprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
            // Calls size() on events without a validate call, so events has to be non-null before
            // a tuple write.
            oprot.writeI32(struct.events.size());
            for (Event event : struct.events)
            {
                event.write(oprot);
            }
        }

        @Override
        public void read(org.apache.thrift.protocol.TProtocol prot, EventList struct) throws org.apache.thrift.TException {
            org.apache.thrift.protocol.TTupleProtocol iprot = (org.apache.thrift.protocol.TTupleProtocol) prot;
            {
                // The count read here only sizes the loop; STRUCT is fixed as the element type
                // because the tuple encoding does not send one.
                org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(TType.STRUCT, iprot.readI32());
                struct.events = new ArrayList<Event>(list.size);
                Event elem;
                for (int i = 0; i < list.size; ++i)
                {
                    elem = new Event();
                    elem.read(iprot);
                    struct.events.add(elem);
                }
            }
            // No validate call follows; events was just assigned above, so a tuple read always
            // leaves the field set.
            struct.setEventsIsSet(true);
        }
    }

}
