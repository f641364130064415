package kernel.stats.sample;

import kernel.math.stats.sample.SampleSet;

/** Bootstrap resamples of one sample, one per column. */
public class Bootstrap extends SampleSet
{
	public Bootstrap( Sample[] samples )
	{
		super( samples );
	}
}
