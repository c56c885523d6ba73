package fensaro.laoshan.emergencytask.EcologyResources;

/**
 * The animal resources near the location: the list of FungiActivity for the animal entity tag.
 */
public class AnimalsActivity extends FungiActivity {

	@Override
	protected String getEntityTag() {
		return "TS001001002";
	}
}
