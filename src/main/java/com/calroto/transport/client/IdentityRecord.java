/*
 * Extends the thrift Identity with client-local state: a database row id, plus followed and
 * syncable-change flags that only the setters change. equals and hashCode add just the database id
 * to the inherited comparison, while toString prints all three local fields ahead of the inherited
 * text.
 */
package com.calroto.transport.client;

import com.calroto.transport.thrift.identity.Identity;

public class IdentityRecord extends Identity {

    /**
     * must be captured in equals/toString
     */
    private Long databaseId;

    /**
     * only written by mutation methods
     */
    private boolean followed;

    /**
     * only written by mutation methods
     */
    private boolean syncableChange;

    /**
     * The cast selects the Long constructor. A bare null would match both the Long and the
     * Identity overloads, and the call would not compile.
     */
    public IdentityRecord() {
        this((Long) null);
    }

    public IdentityRecord(Long databaseId) {
        this.databaseId = databaseId;
    }

    public IdentityRecord(Identity clone) {
        this(null, clone);
    }

    /**
     * super(clone) fills the inherited identity fields from clone. Both flags start false whatever
     * clone holds.
     */
    public IdentityRecord(Long id, Identity clone) {
        super(clone);
        this.databaseId = id;
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isSyncableChange() {
        return syncableChange;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IdentityRecord)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        IdentityRecord that = (IdentityRecord) o;

        // The flags are not compared, so two records that differ only in followed or
        // syncableChange are equal and hash alike. Two null database ids count as a match.
        if (databaseId != null ? !databaseId.equals(that.databaseId) : that.databaseId != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (databaseId != null ? databaseId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Identity{"
                + "mDatabaseId=" + databaseId
                + ", mFollowed=" + followed
                + ", mSyncableChange=" + syncableChange
                + "} extends " + super.toString();
    }

    public void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setSyncableChange(boolean syncableChange) {
        this.syncableChange = syncableChange;
    }
}
