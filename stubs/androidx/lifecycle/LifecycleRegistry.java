// Stand-in for AndroidX Lifecycle's LifecycleRegistry (lifecycle-runtime, an AAR): keeps its owner's state and moves each observer through the events up or down to it.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    public void setCurrentState(State next) {
        state = next;
        // Observers are moved in the order added, also when going down; the library's
        // LifecycleRegistry moves them down newest first and checks it is called on the main
        // thread.
        for (ObserverWithState observer : new ArrayList<>(observers.values())) {
            observer.moveTo(next);
        }
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        ObserverWithState added = new ObserverWithState(Lifecycling.lifecycleEventObserver(observer),
                state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        if (observers.putIfAbsent(observer, added) == null) {
            added.moveTo(state);
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    private final class ObserverWithState {
        final LifecycleEventObserver observer;
        State state;

        ObserverWithState(LifecycleEventObserver observer, State state) {
            this.observer = observer;
            this.state = state;
        }

        // One event at a time; an observer removed while it is told stops there.
        void moveTo(State target) {
            while (state != target && observers.containsValue(this)) {
                Event event = state.compareTo(target) < 0 ? Event.upFrom(state) : Event.downFrom(state);
                if (event == null) {
                    state = target;
                    return;
                }
                state = event.getTargetState();
                observer.onStateChanged(owner, event);
            }
        }
    }
}
