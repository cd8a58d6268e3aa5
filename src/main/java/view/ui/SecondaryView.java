/*
 * Empty final subclass; every behavior is inherited from ClearStateAction.
 */
package view.ui;

import app.view.ClearStateAction;

public final class SecondaryView extends ClearStateAction {
}
