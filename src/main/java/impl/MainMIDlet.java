/*
 * Subclasses MainMidlet with no changes, giving the impl package its own class.
 */
package impl;

import unnamed.MainMidlet;

public class MainMIDlet extends MainMidlet {}
