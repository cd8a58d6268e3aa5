// Stand-in for kotlin-reflect's member scope (the app's merged code names its own shape): a scope of
// declarations; EmptyScope and ChainedScope are the two kinds the code builds.
package scopes

interface MemberScope
