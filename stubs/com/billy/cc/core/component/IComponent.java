// Stand-in for the CC component-bus SDK: a component that answers calls by name.
package com.billy.cc.core.component;

public interface IComponent {

    String getName();

    boolean onCall(CC cc);
}
