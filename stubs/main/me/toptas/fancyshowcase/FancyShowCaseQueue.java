// Plain stand-in for FancyShowCaseView's me.toptas.fancyshowcase.FancyShowCaseQueue (library not served here);
// own code written from the app's callers: shows the added showcases one after another, each once the previous
// one is dismissed.
package me.toptas.fancyshowcase;

import java.util.LinkedList;

public class FancyShowCaseQueue {
    private final LinkedList<FancyShowCaseView> queue = new LinkedList<>();

    public FancyShowCaseQueue add(FancyShowCaseView showCaseView) {
        queue.add(showCaseView);
        return this;
    }

    public void show() {
        FancyShowCaseView next = queue.poll();
        if (next != null) {
            next.setOnDismissed(new Runnable() {
                public void run() {
                    show();
                }
            });
            next.show();
        }
    }
}
