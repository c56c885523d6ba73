package fensaro.laoshan.emergencytask.EcologyResources;

/**
 * The plant resources near the location: the list of FungiActivity for the plant entity tag.
 */
public class PlantsActivity extends FungiActivity {

	@Override
	protected String getEntityTag() {
		return "TS001001001";
	}
}
