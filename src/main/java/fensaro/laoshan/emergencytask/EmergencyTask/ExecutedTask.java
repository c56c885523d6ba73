/*
 * Gson target holding the list parsed from the GetExecutedTaskByUserIdResult field.
 */
package fensaro.laoshan.emergencytask.EmergencyTask;

import fensaro.laoshan.emergencytask.Data.ExecutedTaskResult;

import java.util.List;

public class ExecutedTask {
	public List<ExecutedTaskResult> GetExecutedTaskByUserIdResult;
}
