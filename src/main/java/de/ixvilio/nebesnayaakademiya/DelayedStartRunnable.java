/*
 * Runs once the dialog has animated away. It empties the activity's dialog container and turns
 * input back on. It sets currentScreen to spiel and re-enables the buttons when the owner's flag
 * is set, or to puzzle otherwise.
 */
package de.ixvilio.nebesnayaakademiya;

public class DelayedStartRunnable implements Runnable {
    public final DelayedClickListener owner;

    public DelayedStartRunnable(final DelayedClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.dialogContainer.removeAllViews();
        if (owner.spiel) {
            owner.activity.currentScreen = "spiel";
            owner.activity.inputEnabled = true;
            owner.activity.enableButtons();
        } else {
            owner.activity.currentScreen = "puzzle";
            owner.activity.inputEnabled = true;
        }
    }
}
