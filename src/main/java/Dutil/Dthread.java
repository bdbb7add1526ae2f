/*
 * Thread subclass whose constructors each pass their arguments unchanged to the matching Thread
 * constructor, adding no behavior of its own.
 */
package Dutil;

public class Dthread extends Thread{
    public Dthread(){super();}

    public Dthread(Runnable target) {super(target);}

    public Dthread(String name) {super(name);}

    public Dthread(ThreadGroup group, Runnable target) {super(group, target);}

    public Dthread(ThreadGroup group, String name) {super(group, name);}

    public Dthread(Runnable target, String name) {super(target, name);}

    public Dthread(ThreadGroup group, Runnable target, String name) {super(group, target, name);}

    /**
     * The stack size is only a hint that the JVM may ignore.
     */
    public Dthread(ThreadGroup group, Runnable target, String name, long stackSize) {super(group, target, name, stackSize);}


}
