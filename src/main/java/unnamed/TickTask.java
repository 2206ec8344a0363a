/*
 * Drives the menu canvas from a LoopThread, refreshing and repainting it on each tick.
 */
package unnamed;

public final class TickTask extends LoopThread {
    private MenuCanvas menu;

    public TickTask(MenuCanvas menu) {
        this.menu = menu;
    }

    public final void resume() {
        this.startLoop();
    }

    /**
     * With the base loop's 10 ms sleep, each frame takes at least about 60 ms plus the time to
     * refresh and paint.
     */
    public final void tick() {
        this.menu.refresh();
        this.menu.paintFrame();
        this.sleepFor(50L);
    }
}
