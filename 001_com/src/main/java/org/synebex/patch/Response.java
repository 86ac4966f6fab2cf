package org.synebex.patch;

/** A response's body, e.g. its InputStream. */
public interface Response<T> {
    /**
     * Untyped; callers cast it to what the sender put in.
     */
    Object getResult();
}
