/*
 * Builds immutable rules. builder(type) fixes the type, sentByUserId sets the user, and build
 * copies both into a Policy, which is the only way to create one because the constructor is
 * private.
 */
package com.calroto.sdk.policy;

/** A rule of the authenticated user about others, such as blocking one; equal when type and user are. */
public class Policy {
    public enum PolicyType {
        BLOCK
    }

    private final PolicyType type;
    private final String sentByUserId;

    private Policy(PolicyType type, String sentByUserId) {
        this.type = type;
        this.sentByUserId = sentByUserId;
    }

    public static Builder builder(PolicyType type) {
        return new Builder(type);
    }

    public PolicyType getPolicyType() {
        return type;
    }

    /** The user whose messages the rule is about. */
    public String getSentByUserId() {
        return sentByUserId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Policy)) return false;
        Policy that = (Policy) o;
        return type == that.type && sentByUserId.equals(that.sentByUserId);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares. Enum hashCode is identity-based, so
        // the value can differ between runs but is stable within one.
        return 31 * type.hashCode() + sentByUserId.hashCode();
    }

    public static class Builder {
        private final PolicyType type;
        /**
         * Stays null until sentByUserId is called, and build passes on whatever is held.
         */
        private String sentByUserId;

        private Builder(PolicyType type) {
            this.type = type;
        }

        public Builder sentByUserId(String userId) {
            sentByUserId = userId;
            return this;
        }

        public Policy build() {
            return new Policy(type, sentByUserId);
        }
    }
}
