/*
 * Plays a fixed list of Tone steps on a background thread, in order, with a sleep after each one
 * so it fills its duration. The constructor turns rows of three ints into Tone objects. start
 * launches run, which walks the list and then clears the thread field so start can launch another
 * pass. isRunning and waitUntilDone only read that field. The static tables are preset step rows
 * built from the note constants shifted by octave.
 */
package unnamed;

import java.util.Vector;

public final class AnimationLoop
        implements Runnable
{
    private Thread thread;
    private Vector steps;
    private static int noteA = 69;
    private static int noteCSharp = 73;
    private static int noteD = 74;
    private static int noteE = 76;
    private static int noteFSharp = 78;
    private static int noteG = 79;
    private static int octave = 12;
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

    /**
     * The extra 100 ms makes each step end early. With a duration of 250 and a play call taking 20
     * ms, elapsed is 120 and the sleep is 130, so the step lasts about 150 ms. If playing takes
     * the duration minus 100 or longer, there is no sleep at all, and an interrupt only cuts the
     * sleep short.
     */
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

        // Clearing the field lets isRunning report false and lets start begin a new pass.
        thread = null;
    }

    public final boolean isRunning()
    {
        // The field is read once into a local, so the null test and isAlive act on the same thread
        // even if run clears the field in between.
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
        AnimationLoop.openingSteps = new int[][] { { noteA, 125, 99 }, { noteD - octave, 125, 99 },
                { noteE - octave, 125, 99 }, { noteA - octave, 125, 99 }, { noteFSharp - octave, 250, 99 } };
        AnimationLoop.middleSteps = new int[][] { { noteG, 125, 100 }, { noteD + octave, 125, 100 },
                { noteCSharp + octave, 125, 100 }, { noteD + octave, 125, 100 } };
        AnimationLoop.endSteps = new int[][] { { noteD - octave, 125, 100 }, { noteFSharp - octave, 125, 100 }, { noteA, 125, 100 } };
        AnimationLoop.finalSteps = new int[][] { { noteA + octave, 125, 100 } };
    }
}
