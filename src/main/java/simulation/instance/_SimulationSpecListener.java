package simulation.instance;

/**
 * _SimulationSpecListener
 * ---
 * Simulation Specification Listener
 */
public interface _SimulationSpecListener
{
  /** Event when components list changed */
  void onComponentsListChanged();

  /** Event when generated components number changed */
  void onGeneratedComponentsNumberChanged(int number);

  /**
   * Event when simulation state changed
   * Get the new simulation state
   */
  void onSimulationStateChanged(boolean blNewState);
}
