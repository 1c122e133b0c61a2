package app.ui.base;

import core.StateBase;

/**
 * Adds nothing to StateBase; serves only as a common type.
 */
public abstract class SheetStateBase extends StateBase {
}
