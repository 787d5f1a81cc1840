// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher): the package registry
// here does not serve it. Only the members the app calls.
package com.firebase.jobdispatcher;

/**
 * A job: the JobService class to run and the job's tag.
 */
public final class Job implements JobParameters {
	private final Class<? extends JobService> m_service;
	private final String m_tag;

	private Job(Class<? extends JobService> service, String tag)
	{
		m_service = service;
		m_tag = tag;
	}

	public Class<? extends JobService> getService()
	{
		return m_service;
	}

	@Override
	public String getTag()
	{
		return m_tag;
	}

	public static final class Builder {
		private Class<? extends JobService> m_service = null;
		private String m_tag = null;

		Builder()
		{
		}

		public Builder setService(Class<? extends JobService> service)
		{
			m_service = service;
			return this;
		}

		public Builder setTag(String tag)
		{
			m_tag = tag;
			return this;
		}

		public Job build()
		{
			if(m_service == null)
				throw new IllegalArgumentException("Service can't be null");
			if(m_tag == null || m_tag.isEmpty() || m_tag.length() > 100)
				throw new IllegalArgumentException("Tag must be 1 to 100 characters");
			return new Job(m_service, m_tag);
		}
	}
}
