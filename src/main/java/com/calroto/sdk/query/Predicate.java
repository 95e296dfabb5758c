/*
 * matches asks the object for the property's value and compares it with the stored one using
 * equals. Only EQUAL_TO exists, and the operator is not consulted.
 */
package com.calroto.sdk.query;

/** A condition on one property of the queried objects. */
public class Predicate {
    public enum Operator {
        EQUAL_TO
    }

    private final Queryable.Property property;
    private final Operator operator;
    private final Object value;

    public Predicate(Queryable.Property property, Operator operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    public boolean matches(Queryable object) {
        Object actual = object.getValue(property);
        // A null actual value matches only a null stored value.
        return actual == null ? value == null : actual.equals(value);
    }
}
