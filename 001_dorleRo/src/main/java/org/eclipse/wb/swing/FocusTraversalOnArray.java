/*
 * Moves keyboard focus through a fixed array of components in array order, wrapping around at both
 * ends. Components that are not showing, enabled and focusable are skipped.
 */
package org.eclipse.wb.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/* Порядок перехода фокуса по массиву компонентов (по кругу), недоступные компоненты пропускаются */
public class FocusTraversalOnArray extends FocusTraversalPolicy {

	private final Component[] m_Components;

	public FocusTraversalOnArray(Component[] components) {
		m_Components = components;
	}

	private int IndexOf(Component component) {
		for (int i = 0; i < m_Components.length; i++)
			if (m_Components[i] == component) return i;
		return -1;
	}

	private boolean IsAccept(Component c) {
		return c.isShowing() && c.isEnabled() && c.isFocusable();
	}

	private Component Cycle(Component current, int nStep) {
		int nIndex = IndexOf(current);
		int n = m_Components.length;
		if (n == 0) return null;
		// A component not in the array, or null, starts the search just before the first element
		// when moving forward and just after the last when moving back.
		if (nIndex < 0) nIndex = nStep > 0 ? -1 : n;
		for (int i = 1; i <= n; i++) {
			// The double modulo keeps the index non-negative when stepping backwards: with n = 4,
			// start 0 and step -1 gives ((-1 % 4) + 4) % 4 = 3.
			Component c = m_Components[((nIndex + nStep * i) % n + n) % n];
			if (IsAccept(c)) return c;
		}
		// If no component qualifies, the starting component is returned, which is null for the
		// first- and last-component queries.
		return current;
	}

	@Override
	public Component getComponentAfter(Container container, Component component) {
		return Cycle(component, 1);
	}

	@Override
	public Component getComponentBefore(Container container, Component component) {
		return Cycle(component, -1);
	}

	@Override
	public Component getFirstComponent(Container container) {
		return Cycle(null, 1);
	}

	@Override
	public Component getLastComponent(Container container) {
		return Cycle(null, -1);
	}

	@Override
	public Component getDefaultComponent(Container container) {
		return getFirstComponent(container);
	}
}
