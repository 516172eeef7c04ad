/* Stand-in for the server (stubs/): the particle types the plug-in shows. Not the real API. */
package org.bukkit;

public enum Particle {
    DUST;

    /** The color and size of a DUST particle. */
    public static class DustOptions {

        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
