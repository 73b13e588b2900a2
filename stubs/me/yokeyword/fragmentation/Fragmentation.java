// Stand-in for the Fragmentation library (me.yokeyword.fragmentation; not served by any registry):
// the global settings builder the app installs at start-up. The settings only concern the
// library's debug stack view, which this stand-in does not draw.
package me.yokeyword.fragmentation;

public class Fragmentation {
    private static volatile Fragmentation INSTANCE;

    final int stackViewMode;
    final boolean debug;

    private Fragmentation(FragmentationBuilder builder) {
        stackViewMode = builder.stackViewMode;
        debug = builder.debug;
    }

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    public static class FragmentationBuilder {
        private int stackViewMode;
        private boolean debug;

        public FragmentationBuilder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Fragmentation install() {
            INSTANCE = new Fragmentation(this);
            return INSTANCE;
        }
    }
}
