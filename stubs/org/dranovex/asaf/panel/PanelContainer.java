package org.dranovex.asaf.panel;

/** Stand-in for ASAF's panel container, which a panel is made in; the module only hands it on. */
public class PanelContainer {
}
