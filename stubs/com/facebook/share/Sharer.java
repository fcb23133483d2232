/*
 * Stand-in for the Facebook SDK's Sharer (the sign-in service is not rebuilt here): holds the
 * Result that a successful share hands to its callback.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
