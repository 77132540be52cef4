// Stand-in for Forge's ParallelDispatchEvent (Forge cannot be had here).
package net.minecraftforge.fml.event.lifecycle;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    /**
     * Nothing runs until runQueuedWork; Forge runs queued work itself.
     */
    public CompletableFuture<Void> enqueueWork(Runnable r) { CompletableFuture<Void> f = new CompletableFuture<>(); work.add(() -> { r.run(); f.complete(null); }); return f; }
    public void runQueuedWork() { work.forEach(Runnable::run); work.clear(); }
}
