/*
 * Stand-in for Glide's transition (see com.bumptech.glide.Glide): this loader shows resources
 * without one, so targets are given null.
 */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
