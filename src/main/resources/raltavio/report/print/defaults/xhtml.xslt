<?xml version="1.0" encoding="UTF-8"?>
<!-- Report data as an XHTML page: a heading per report, a table per event. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns="http://www.w3.org/1999/xhtml">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"
		doctype-public="-//W3C//DTD XHTML 1.0 Strict//EN"
		doctype-system="http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd"/>
	<xsl:param name="lang" select="'en'"/>
	<xsl:variable name="s" select="document('raltavio:strings')/strings/s"/>

	<xsl:template match="/report">
		<html xml:lang="{$lang}" lang="{$lang}">
			<head>
				<title><xsl:value-of select="*[1]/header/competition"/></title>
				<style type="text/css">
					table { border-collapse: collapse; }
					th, td { padding: 0.1em 0.6em; text-align: left; }
					td.n { text-align: right; }
				</style>
			</head>
			<body><xsl:apply-templates select="*"/></body>
		</html>
	</xsl:template>

	<xsl:template match="report/*">
		<h1><xsl:value-of select="header/competition"/></h1>
		<p><xsl:value-of select="header/place"/><xsl:text> </xsl:text><xsl:value-of select="header/date"/></p>
		<h2><xsl:value-of select="$s[@key=local-name(current())]"/></h2>
		<xsl:apply-templates select="event"/>
	</xsl:template>

	<xsl:template match="event">
		<h3><xsl:value-of select="event-name"/></h3>
		<table><xsl:apply-templates select="startlist|results"/></table>
		<xsl:apply-templates select="judges"/>
	</xsl:template>

	<xsl:template match="event/startlist">
		<tr>
			<th><xsl:value-of select="$s[@key='pos']"/></th>
			<th><xsl:value-of select="$s[@key='name']"/></th>
			<th><xsl:value-of select="$s[@key='team']"/></th>
			<th><xsl:value-of select="$s[@key='yob']"/></th>
			<th><xsl:value-of select="$s[@key='start-points']"/></th>
		</tr>
		<xsl:for-each select="diver">
			<tr>
				<td class="n"><xsl:value-of select="pos"/></td>
				<td><xsl:value-of select="name"/></td>
				<td><xsl:value-of select="team"/></td>
				<td><xsl:value-of select="yob"/></td>
				<td class="n"><xsl:value-of select="start-points"/></td>
			</tr>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="event/results">
		<tr>
			<th><xsl:value-of select="$s[@key='rank']"/></th>
			<th><xsl:value-of select="$s[@key='name']"/></th>
			<th><xsl:value-of select="$s[@key='team']"/></th>
			<th><xsl:value-of select="$s[@key='result']"/></th>
		</tr>
		<xsl:for-each select="diver">
			<tr>
				<td class="n"><xsl:value-of select="rank"/></td>
				<td><xsl:value-of select="name"/></td>
				<td><xsl:value-of select="team"/></td>
				<td class="n"><xsl:value-of select="result"/></td>
			</tr>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="judges">
		<p>
			<xsl:value-of select="$s[@key='judges']"/>
			<xsl:text>: </xsl:text>
			<xsl:for-each select="judge">
				<xsl:if test="position() &gt; 1">, </xsl:if>
				<xsl:value-of select="@pos"/>
				<xsl:text>. </xsl:text>
				<xsl:value-of select="."/>
			</xsl:for-each>
		</p>
	</xsl:template>
</xsl:stylesheet>
