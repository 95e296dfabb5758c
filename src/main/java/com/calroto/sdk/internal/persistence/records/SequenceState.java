package com.calroto.sdk.internal.persistence.records;

import java.util.UUID;

/**
 * What the store knows of one sequence on the service: the range the service holds
 * ({@code firstSequence} to {@code lastSequence}, inclusive) and the window fetched without holes
 * ({@code syncedFrom} inclusive to {@code syncedTo} exclusive).
 */
public class SequenceState {
    public enum Type {
        MUTATION
    }

    /**
     * syncedFrom counts, syncedTo does not: from 3 to 7 means sequences 3 to 6 are held with no
     * holes.
     */
    public UUID id;
    public Type type;
    public Integer firstSequence;
    public Integer lastSequence;
    public Integer syncedFrom;
    public Integer syncedTo;
}
