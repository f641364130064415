package kernel.stats.sample.data;

import kernel.math.stats.sample.SampleGroup;
import kernel.stats.sample.Sample;

/** The samples given to a statistical test that takes any number of arrays. */
public class SampleCollection extends SampleGroup
{
	public SampleCollection( Sample[] samples )
	{
		super( samples );
	}
}
