/*
 * Holds an optional predicate and sort descriptor set through its Builder, with getType exposing
 * the element class. filter applies the predicate first and then the sort to a list the caller
 * supplies.
 */
package com.calroto.sdk.query;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Which objects of a type to fetch from the local store, and in which order; run by
 * {@code LayerClient.executeQuery}.
 */
public class Query<T extends Queryable> {
    private final Class<T> type;
    private final Predicate predicate;
    private final SortDescriptor sortDescriptor;

    private Query(Class<T> type, Predicate predicate, SortDescriptor sortDescriptor) {
        this.type = type;
        this.predicate = predicate;
        this.sortDescriptor = sortDescriptor;
    }

    public static <T extends Queryable> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    public Class<T> getType() {
        return type;
    }

    /** Keeps the candidates that match the predicate, sorted by the sort descriptor. */
    public List<T> filter(List<T> candidates) {
        if (predicate != null) {
            // Walks from the end so that a removal never shifts an unvisited element. For [a, b,
            // c] with b failing, i=2 keeps c, i=1 removes b and i=0 keeps a.
            for (int i = candidates.size() - 1; i >= 0; i--) {
                if (!predicate.matches(candidates.get(i))) candidates.remove(i);
            }
        }
        // Collections.sort is stable, so elements with equal keys keep the order left by the
        // predicate step.
        if (sortDescriptor != null) Collections.sort(candidates, (Comparator<Queryable>) sortDescriptor);
        return candidates;
    }

    public static class Builder<T extends Queryable> {
        private final Class<T> type;
        private Predicate predicate;
        private SortDescriptor sortDescriptor;

        private Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> predicate(Predicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder<T> sortDescriptor(SortDescriptor sortDescriptor) {
            this.sortDescriptor = sortDescriptor;
            return this;
        }

        public Query<T> build() {
            return new Query<>(type, predicate, sortDescriptor);
        }
    }
}
