package kernel.math.stats.sample;

import kernel.stats.sample.Sample;

/** Samples of several groups, compared by the ANOVA and normality tests. */
public class SampleGroup extends SampleSet
{
	public SampleGroup( Sample[] samples )
	{
		super( samples );
	}
}
