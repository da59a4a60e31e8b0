/*
 * Holds an enabled flag, a name and a CallbackHandler, copied from a Builder when the options are
 * built. Only the enabled flag has a chaining setter. name and handler are set directly on the
 * builder's public fields.
 */
package unnamed;

public class ClientOptions {

    /**
     * Copied once in the constructor, so later changes to the builder do not reach options that
     * were already built.
     */
    public final boolean enabled;
    public final String name;
    public final CallbackHandler handler;

    public ClientOptions(Builder builder, ClientContext clientContext) {
        this.enabled = Builder.isEnabled(builder);
        this.name = Builder.getName(builder);
        this.handler = Builder.getHandler(builder);
    }


    public CallbackHandler getHandler() {
        return handler;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final String getName() {
        return name;
    }

    public static final class Builder {

        public boolean enabled;
        public String name;
        public CallbackHandler handler;

        /**
         * Returns the builder so that calls can be chained before build.
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public ClientOptions build() {
            return new ClientOptions(this, null);
        }

        /**
         * The constructor reads the builder through these static accessors.
         */
        public static String getName(Builder builder) {
            return builder.name;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        public static CallbackHandler getHandler(Builder builder) {
            return builder.handler;
        }
    }

}
