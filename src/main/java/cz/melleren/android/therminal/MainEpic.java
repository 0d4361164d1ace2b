package cz.melleren.android.therminal;

import l.g.a;

import m.b_2;

import l.f.c_2;

/**
 * Root epic for State. It takes the action stream and store and returns a stream of objects.
 */
public interface MainEpic extends a<State> {
    @Override
    b_2<? extends Object> map(b_2<? extends Object> actions, c_2<State> store);
}
