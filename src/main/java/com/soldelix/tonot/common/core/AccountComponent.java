/*
 * Hook pair a component implements to be switched on and off with the account.
 */
package com.soldelix.tonot.common.core;

public interface AccountComponent {
   void activate();

   void deactivate();
}
