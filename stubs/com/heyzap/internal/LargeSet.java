// Stand-in for the ad SDK's set type (an ad service that can't run here).
package com.heyzap.internal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class LargeSet<E> {
    private final Set<E> backingSet;

    private LargeSet(Set<E> backingSet) {
        this.backingSet = backingSet;
    }

    @SafeVarargs
    public static <E> LargeSet<E> of(E... elements) {
        return new LargeSet<E>(new HashSet<E>(Arrays.asList(elements)));
    }

    public Set<E> getBackingSet() {
        return backingSet;
    }
}
