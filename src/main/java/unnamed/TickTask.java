package unnamed;

public final class TickTask extends LoopThread {
    private MenuCanvas controller;

    public TickTask(MenuCanvas controller) {
        this.controller = controller;
    }

    public final void resume() {
        this.startLoop();
    }

    public final void tick() {
        this.controller.refresh();
        this.controller.paintFrame();
        this.sleepFor(50L);
    }
}
