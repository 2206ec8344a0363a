package unnamed;

import java.util.Vector;

public final class AnimationLoop
        implements Runnable
{
    private Thread thread;
    private Vector steps;
    private static int kingSprite = 69;
    private static int queenSprite = 73;
    private static int rookSprite = 74;
    private static int bishopSprite = 76;
    private static int knightSprite = 78;
    private static int pawnSprite = 79;
    private static int spriteOffset = 12;
    public static int[][] openingSteps;
    public static int[][] middleSteps;
    public static int[][] endSteps;
    public static int[][] finalSteps;

    public AnimationLoop(int[][] rawSteps)
    {
        if (rawSteps == null)
            return;

        steps = new Vector();
        addSteps(rawSteps);
    }

    private void addSteps(int[][] rawSteps)
    {
        for (int i = 0; i < rawSteps.length; i++)
        {
            addStep(new int[] { rawSteps[i][0], rawSteps[i][1], rawSteps[i][2] });
        }
    }

    private void addStep(int[] step)
    {
        Tone ton = new Tone(step[0], step[1], step[2]);
        steps.addElement(ton);
    }

    private Tone getStep(int index)
    {
        return (Tone) steps.elementAt(index);
    }

    private void runStep(int index)
    {
        getStep(index).play();
    }

    public final void start()
    {
        if (thread == null)
        {
            thread = new Thread(this);
            thread.start();
        }
    }

    private void runTimed(int i)
    {
        long start = System.currentTimeMillis();
        runStep(i);
        long elapsed = System.currentTimeMillis() - start + 100L;

        if (elapsed < getStep(i).duration)
        {
            try
            {
                Thread.sleep(getStep(i).duration - elapsed);
            }
            catch (InterruptedException ie)
            {
            }
        }
    }

    @Override
    public final void run()
    {
        for (int i = 0; i < steps.size(); i++)
        {
            runTimed(i);
        }

        thread = null;
    }

    public final boolean isRunning()
    {
        Thread playing = thread;
        if (playing == null)
            return false;

        return playing.isAlive();
    }

    public final void waitUntilDone()
    {
        Thread playing = thread;
        if (playing == null)
            return;

        try
        {
            playing.join();
        }
        catch (InterruptedException ie)
        {
        }
    }

    static
    {
        AnimationLoop.openingSteps = new int[][] { { kingSprite, 125, 99 }, { rookSprite - spriteOffset, 125, 99 },
                { bishopSprite - spriteOffset, 125, 99 }, { kingSprite - spriteOffset, 125, 99 }, { knightSprite - spriteOffset, 250, 99 } };
        AnimationLoop.middleSteps = new int[][] { { pawnSprite, 125, 100 }, { rookSprite + spriteOffset, 125, 100 },
                { queenSprite + spriteOffset, 125, 100 }, { rookSprite + spriteOffset, 125, 100 } };
        AnimationLoop.endSteps = new int[][] { { rookSprite - spriteOffset, 125, 100 }, { knightSprite - spriteOffset, 125, 100 }, { kingSprite, 125, 100 } };
        AnimationLoop.finalSteps = new int[][] { { kingSprite + spriteOffset, 125, 100 } };
    }
}
