package com.draravik.pop.scrawl;

import java.util.ArrayList;
import java.util.List;

/**
 * The undo/redo steps of a drawing: each finished stroke is one step. Undone steps wait on the redo
 * list until a new stroke clears it.
 */
public class StepHistory {

  /**
   * Told whenever undo (former step) or redo (next step) becomes possible or impossible.
   */
  public interface StepStateListener {
    void setNextStepEnabled(boolean enabled);

    void setFormerStepEnabled(boolean enabled);
  }

  // the done steps; the list also holds the stroke in progress at index 0, which is no step
  private final List<TiledCanvas.Layer> steps;
  private final List<TiledCanvas.Layer> undone = new ArrayList<>();
  private StepStateListener listener;

  StepHistory(List<TiledCanvas.Layer> steps) {
    this.steps = steps;
  }

  void setListener(StepStateListener listener) {
    this.listener = listener;
    notifyListener();
  }

  void add(TiledCanvas.Layer step) {
    steps.add(step);
    undone.clear();
    notifyListener();
  }

  boolean undo() {
    if (steps.size() <= 1) {
      return false;
    }
    undone.add(steps.remove(steps.size() - 1));
    notifyListener();
    return true;
  }

  boolean redo() {
    if (undone.isEmpty()) {
      return false;
    }
    steps.add(undone.remove(undone.size() - 1));
    notifyListener();
    return true;
  }

  private void notifyListener() {
    if (listener != null) {
      listener.setFormerStepEnabled(steps.size() > 1);
      listener.setNextStepEnabled(!undone.isEmpty());
    }
  }
}
