/*
 * The hotfix redirect hook that every method of the SDK checks first. A patch installs a director
 * in a class's static m__m field; while none is set (this build sets none) every check falls
 * through to the method's own body.
 */
package com.landaren.hotfix.runtime.patch;

public interface RuntimeDirector {

    /**
     * Whether the method with this index is replaced by the patch.
     */
    boolean isRedirect(int index);

    /**
     * Runs the patched method with this index on target (null for static methods) and returns its
     * result.
     */
    Object invocationDispatch(int index, Object target, Object... args);
}
