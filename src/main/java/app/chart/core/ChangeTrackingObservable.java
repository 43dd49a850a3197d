/*
 * Makes every notifyObservers call reach registered observers by marking the observable changed
 * first, since Observable otherwise skips notification.
 */
package app.chart.core;

import java.util.Observable;

public class ChangeTrackingObservable extends Observable {

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }
}
