// Stand-in for the chat SDK's pair.
package com.melvodor.lobi.libnakamap.collection;

public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
