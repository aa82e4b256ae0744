package com.soldelix.bizalbum.ui.choosemode.student;

final class StudentChangeTask implements Runnable {

    final kotlin.Pair state;
    final StudentChangeListener listener;

    @Override
    public final void run() {
        StudentModeView view = StudentModePresenter.getView(this.listener.presenter);
        if (view != null) {
            // The Boolean is unboxed for onStateChanged, so a null value in the state throws here.
            view.onStateChanged((String) state.getFirst(), (Boolean) state.getSecond());
        }
    }

    StudentChangeTask(kotlin.Pair state, StudentChangeListener listener) {
        this.state = state;
        this.listener = listener;
    }
}
